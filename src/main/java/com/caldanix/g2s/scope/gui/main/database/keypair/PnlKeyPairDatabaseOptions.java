/*
 * Implements a dialog panel for key pair settings: a default key pair lifespan, a manual key
 * values flag, and a table of the KeyPairHashType entries held in ConfigOptions. initComponents
 * fills every control from the current config. A click on a table row presses the Edit button,
 * which opens PnlKeyPairHashAlgorithmEditor on the selected entry. validateControl is the save
 * step: it checks the lifespan, writes both settings back to ConfigOptions and then passes them to
 * the key pair service when that service is available.
 */
package com.caldanix.g2s.scope.gui.main.database.keypair;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairHashType;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

/**
 * Contains the table control of supported key pair values
 *
 */
public final class PnlKeyPairDatabaseOptions extends PnlFrameHarness implements InterfaceDialogable, ActionListener {
	private static final long				serialVersionUID	= 1L;
	/**
	 * This id both creates the stock Edit button and identifies it in actionPerformed, so the two
	 * uses must stay the same value.
	 */
	private static final int				BUTTON_EDIT			= 138;
	private static final Dimension			DEFAULT_PREFERRED_SIZE	= new Dimension(300, 180);
	private PnlFormattedDateSpinner			defaultKeypairExpireTimer;
	private JButton							jbutEdit;
	private JCheckBox						jcbUseManualKeypairs;
	private PnlBasicTable					table;


	public PnlKeyPairDatabaseOptions() {
		super();
		this.initComponents();
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		// The mouse listener presses Edit on any click in the table, so this selection check is
		// what stops the editor from opening with no entry.
		if (ButtonFacade.isMatch(e.getSource(), BUTTON_EDIT) && this.table.isSomethingSelected()) {
			// The cast holds because the table was built for KeyPairHashType over the config's
			// list.
			final KeyPairHashType kpDef = (KeyPairHashType)this.table.getTable().getSelectedObject();
			final DlgGenericDialog dlg = new DlgGenericDialog (new PnlKeyPairHashAlgorithmEditor(kpDef));
			// The editor's Save writes the lifespan and key value straight into kpDef, so nothing
			// is copied back here.
			dlg.loadAndGo(this);
			this.table.revalidate();
		}
	}


	public FormattedDateSpinner getDateSpinner() {
		return this.defaultKeypairExpireTimer.getDateSpinner();
	}


	@Override
	public JComponent getMainControl() {
		return this;
	}


	@Override
	public String getPositiveButtonText() {
		return "Save";
	}


	@Override
	public String getTitle() {
		return "Key Pair Database Options";
	}

	/**
	 * Validate that the value in the control is OK.
	 */

	@Override
	public boolean validateControl() {
		// A lifespan that fails validation returns false before anything is written, which leaves
		// both the config and the service unchanged.
		if (!this.defaultKeypairExpireTimer.validateValue(this, "Default Key Pair Lifespan")) {
			return false;
		}
		// The spinner value is narrowed to an int of milliseconds; for example, 1:00:00 becomes
		// 3,600,000.
		ConfigOptions.getConfig().setWatKeypairExpireTimer((int)defaultKeypairExpireTimer.getTimeInMilliseconds());
		ConfigOptions.getConfig().setUseManualKeyValues(jcbUseManualKeypairs.isSelected());

		// notify key pair service of config changes
		UberOptional<KeyPairServiceApi> api = PlatformServicesManagerFactoryImpl
				.newInstance()
				.getInstance()
				.waitForServiceApi(KeyPairServiceApi.class);
		
		// If the service is not found, the config changes are still kept and true is returned;
		// only the service notification is skipped.
		if (api.isPresent()) {
			api.get().updateConfiguration((int)defaultKeypairExpireTimer.getTimeInMilliseconds(), jcbUseManualKeypairs.isSelected());
		}
		return true;
	}


	protected JButton getJbutEdit() {
		return this.jbutEdit;
	}


	private void initComponents() {
		this.setLayout(new BorderLayout());
		// Add the default lifespan component
		this.defaultKeypairExpireTimer = new PnlFormattedDateSpinner(TimeFormat.HH_MM_SS.getFormat(), DateUtil.newInstance(1, 0, 0, 0), 0, TimeFormat.HH_MM_SS.getMaxValue());
		// The spinner starts at the stored lifespan, overriding the initial value given to its
		// constructor.
		this.defaultKeypairExpireTimer.setValueInMilliseconds(ConfigOptions.getConfig().getWatKeypairExpireTimer());
		final JPanel jpnlNorth = LayoutHelper.pinToTheNorthAndCenter(new JLabel(" "), 
				new FirebirdOptionsGroup("Default Key Pair Lifespan", "&nbsp;&nbsp;Specify the key pair lifespan, when Manual Key Values are not used.", this.defaultKeypairExpireTimer));
		// Now add the table
		this.table = new PnlBasicTable(KeyPairHashType.class, ConfigOptions.getConfig().getKeyPairHashAlgorithms().getList());
		this.table.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		// The listener runs before jbutEdit is assigned below, but it reads the button only when a
		// click happens, and by then the button exists.
		this.table.getTable().setMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// Going through the button sends row clicks down the same actionPerformed path,
				// with its selection check.
				PnlKeyPairDatabaseOptions.this.getJbutEdit().doClick();
			}

		});
		// This panel is the action listener, so Edit clicks arrive in actionPerformed.
		this.jbutEdit = ButtonFacade.getStockButtonById(PnlKeyPairDatabaseOptions.BUTTON_EDIT, this, "Edit");
		// Manual key values checkbox, highlighted in blue
		this.jcbUseManualKeypairs = new JCheckBox(" Use Manual Key Values", ConfigOptions.getConfig().useManualKeyValues());
		this.jcbUseManualKeypairs.setForeground(Color.BLUE);
		// Now add the table below the edit controls...
		final JPanel jpnlSupportedControls = LayoutHelper.pinToTheWestAndCenterAndEast(this.jbutEdit, new JLabel(), this.jcbUseManualKeypairs);
		// The lifespan group sits at the top, with the Edit button, the checkbox and the table
		// grouped below it under the Manual Key Values border.
		this.add(LayoutHelper.pinToTheNorthAndCenter(jpnlNorth, 
				LayoutHelper.addTitledBorderTo("Manual Key Values", 
						LayoutHelper.pinToTheNorthAndCenter(jpnlSupportedControls, this.table), FontFacade.STANDARD, Color.BLUE)));
	}
	
}
