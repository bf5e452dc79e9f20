/*
 * Edits a single KeyPairHashType in a dialog: its hash algorithm is shown read-only, and its key
 * value (as hex) and lifespan can be changed. The constructor builds the fields and then loads
 * them from the entry. validateControl writes the values back into that same object and rejects
 * key text that cannot be decoded. With a null entry the fields stay empty and Save changes
 * nothing.
 */
package com.caldanix.g2s.scope.gui.main.database.keypair;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairHashType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HexBinaryUtil;

/**
 * Hosts fields for configuring the available key pairs for signatures
 */
public class PnlKeyPairHashAlgorithmEditor extends JPanel implements InterfaceDialogable {

	private static final long serialVersionUID = 1L;
	private PnlFormattedDateSpinner dcbKeyPairLifespan;
	/**
	 * May be null, and each method checks for that before touching it.
	 */
	private final KeyPairHashType hashType;
	private JTextField jtxtHashType;
	private JTextField jtxtKeyValue;


	public PnlKeyPairHashAlgorithmEditor(final KeyPairHashType hashType) {
		this.hashType = hashType;
		this.initComponents();
		this.loadHashAlgorithm();
	}


	public JComponent getMainControl() {
		return this;
	}


	public String getPositiveButtonText() {
		return "Save";
	}


	public String getTitle() {
		return "Edit Supported Hash Algorithm Settings";
	}


	public boolean validateControl() {
		if (this.hashType != null) {
			// The lifespan is written before the key is decoded, so a bad key still leaves the new
			// lifespan on the entry even though false is returned.
			this.hashType.setExpireTimer((int)this.dcbKeyPairLifespan.getTimeInMilliseconds());
			try {
				// The hex text is decoded into the key bytes; for example, "0AFF" becomes the two
				// bytes 0x0A and 0xFF.
				this.hashType.setKeyValue(HexBinaryUtil.decodeHexBinary(this.jtxtKeyValue.getText()));
			} catch (final Exception e) {
				// The decoder's message is shown to the user, and returning false keeps the dialog
				// from accepting the input.
				DialogFacade.alertError(this, "Invalid Key Value \n" + e.getMessage(), "Invalid Key Value");
				return false;
			}
		}
		return true;
	}


	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.jtxtKeyValue = new JTextField();
		this.jtxtKeyValue.setName("Key Value (in Hex) : ");
		// Typed characters are limited to hex digits in either case.
		this.jtxtKeyValue.setDocument(new TextFieldConstraints("0123456789ABCEDFabcdef"));
		this.jtxtHashType = new JTextField();
		// Disabled because the algorithm is shown for reference only and validateControl never
		// writes it back.
		this.jtxtHashType.setEnabled(false);
		this.jtxtHashType.setName("Hash Algorithm : ");
		this.dcbKeyPairLifespan = new PnlFormattedDateSpinner(TimeFormat.HH_MM_SS.getFormat(), DateUtil.newInstance(1, 0, 0, 0), 0, TimeFormat.HH_MM_SS.getMaxValue());
		this.dcbKeyPairLifespan.setName("Key Pair Lifespan : ");
		this.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { this.jtxtHashType, this.jtxtKeyValue, this.dcbKeyPairLifespan }));
	}

	private void loadHashAlgorithm() {
		if (this.hashType != null) {
			this.jtxtHashType.setText(this.hashType.getHashAlgorithm().toDisplayable());
			// The key bytes are shown as hex so that validateControl can decode them back with the
			// same utility.
			this.jtxtKeyValue.setText(HexBinaryUtil.encodeHexBinary(this.hashType.getKeyValue()));
			this.dcbKeyPairLifespan.setValueInMilliseconds(this.hashType.getExpireTimer());
		}
	}
}
