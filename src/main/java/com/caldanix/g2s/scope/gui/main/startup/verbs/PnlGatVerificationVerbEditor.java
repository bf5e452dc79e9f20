/*
 * Lays out inputs for GAT verification: five component-type checkboxes, an editable hash-algorithm
 * combo box, seed, salt, G2S salt, and start and end offsets. Only the salt field is wired. The
 * panel registers itself as that field's key listener, and each key release re-encodes the salt
 * text as Base64 into the G2S salt field through updateValue. Apart from the salt and G2S salt
 * fields, every control is a local of initComponents and is not kept after construction.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import uber.prime.utils.BASE64Util;

@Deprecated
public class PnlGatVerificationVerbEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl,
		KeyListener
{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the Base64 form of the salt text; updateValue rewrites it.
	 */
	private JTextField jtxtG2sSlat;

	/**
	 * Raw salt text typed by the user; its key releases drive updateValue.
	 */
	private JTextField salt;

	/**
	 * Opens the panel in the harness at 600 by 250.
	 */
	public static void main(String[] args)
	{
		PnlGatVerificationVerbEditor pnlGatVerificationVerbEditor = new PnlGatVerificationVerbEditor();
		pnlGatVerificationVerbEditor.executeHarness("GAT Verification", 600, 250);
	}

	/**
	 * Constructor for PnlGatVerificationVerbEditor.
	 */
	@Deprecated
	public PnlGatVerificationVerbEditor()
	{
		this.initComponents();
	}

	/**
	 * @see com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb()
	{
		return null;
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl()
	{
		return null;
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText()
	{
		return null;
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle()
	{
		return null;
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl()
	{
		return false;
	}

	/** The main component init method. */
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		// Leaves a 5 pixel empty margin on each side.
		this.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Component Type
		JPanel jpnlComponentType = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		jpnlComponentType.setName("Component Type :");
		// All five component types start selected, with focus painting turned off.
		JCheckBox jcbModule = new JCheckBox("Module", true);
		jcbModule.setFocusPainted(false);
		JCheckBox jcbPackage = new JCheckBox("Package", true);
		jcbPackage.setFocusPainted(false);
		JCheckBox jcbSoftware = new JCheckBox("Software", true);
		jcbSoftware.setFocusPainted(false);
		JCheckBox jcbOs = new JCheckBox("OS", true);
		jcbOs.setFocusPainted(false);
		JCheckBox jcbHardware = new JCheckBox("Hardware", true);
		jcbHardware.setFocusPainted(false);
		jpnlComponentType.add(jcbModule);
		jpnlComponentType.add(jcbPackage);
		jpnlComponentType.add(jcbSoftware);
		jpnlComponentType.add(jcbOs);
		jpnlComponentType.add(jcbHardware);

		// Hash Algorithm Type
		JComboBox<G2sHashAlgorithm> algorithmType = new JComboBox<G2sHashAlgorithm>(G2sHashAlgorithm.values().toArray(new G2sHashAlgorithm[0]));
		algorithmType.setName("Algorithm Type :");
		// Being editable lets the user type a value beside the listed G2sHashAlgorithm entries.
		algorithmType.setEditable(true);

		// Seed
		JTextField seed = new JTextField();
		seed.setName("Seed :");

		// Salt / Secret
		this.salt = new JTextField();
		this.salt.setName("Salt :");
		this.salt.setPreferredSize(new Dimension(200, 20));
		// The panel is its own KeyListener, so keyReleased below refreshes the G2S salt.
		this.salt.addKeyListener(this);
		JLabel jlblSaltInfo = new JLabel(" * Use 'Custom Send' to key in Base64");
		jlblSaltInfo.setForeground(Color.BLUE);
		jlblSaltInfo.setPreferredSize(new Dimension(200, 20));

		// Both fields must exist before updateValue runs, since it reads salt and writes this
		// field.
		this.jtxtG2sSlat = new JTextField();
		this.jtxtG2sSlat.setName("");
		// Fills the G2S salt from the salt text as it stands at construction.
		this.updateValue();
		JLabel jlblSaltHelp = new JLabel("<-- this value is sent to the EGM ");
		jlblSaltHelp.setForeground(Color.RED);
		JPanel jpnlSalt = LayoutHelper.pinToCenterAndEast(this.salt, jlblSaltInfo);
		jpnlSalt.setName("Salt :");

		// Pairs the G2S salt field with the red help label, passing 5 and 5 to LayoutHelper.
		JPanel jpnlG2sSalt = LayoutHelper.pinToCenterAndEast(this.jtxtG2sSlat, jlblSaltHelp, 5, 5);
		jpnlG2sSalt.setName("G2S Salt :");

		// Start Offset
		NumericLongSpinner startOffset = new NumericLongSpinner(0, 0L, Long.MAX_VALUE, 1L);
		// The start offset runs from 0 up to Long.MAX_VALUE in steps of 1.
		startOffset.setName("Start Offset :");

		// The end offset starts at -1, which is also its lowest allowed value.
		NumericLongSpinner endOffset = new NumericLongSpinner(-1, -1L, Long.MAX_VALUE, 1L);
		endOffset.setName("End Offset :");

		// All controls are stacked into one labeled panel at the north edge.
		this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { jpnlComponentType, algorithmType, seed, this.salt,
				jpnlG2sSalt, startOffset, endOffset }), BorderLayout.NORTH);
	}

	private void updateValue()
	{
		// Replaces the whole G2S salt text with BASE64Util's encoding of the current salt text,
		// rather than appending to it.
		this.jtxtG2sSlat.setText(BASE64Util.encode(this.salt.getText()));
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Not used
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
		// Key release is used because by then the field's text already holds the typed character,
		// which is not yet the case while keyPressed and keyTyped run.
		this.updateValue();
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
		// Not used
	}

}
