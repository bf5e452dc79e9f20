/*
 * Shows whether the current license is valid, lists its details, and lets the user pick a
 * replacement license file. getContent builds the status label, the details table and the file
 * chooser, and it must run before saveChanges uses them. When the page is dirty and a non-empty
 * file is chosen, saveChanges copies it over the current license file and refreshes the display.
 * It may then move the security settings off a student key store, ask for a restart, and clear the
 * choice.
 */
package com.caldanix.rge.gui.configure;

import com.jidesoft.combobox.FileNameChooserComboBox;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.gsa.common.security.SecurityManagerConfig;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.utils.FileUtil;

public class LicenseOptionPage extends FirebirdOptionPage {
	private static final long serialVersionUID = 1L;
	private final RgrDlgConfigure callback;
	/**
	 * License whose file is overwritten on save; its details and validity are read again
	 * afterwards.
	 */
	private final ApplicationLicenseManager.ApplicationLicense license;
	private FileNameChooserComboBox licenseFile;
	private JLabel status;
	private PnlBasicValues values;

	public LicenseOptionPage(final RgrDlgConfigure callback, final ApplicationLicenseManager.ApplicationLicense license) {
		super("License Manager", CaldanixImageFactory.getProductionIcon("firebird/license.png"));
		this.callback = callback;
		this.license = license;
	}

	public JComponent getContent() {
		final JPanel panel = new JPanel(new BorderLayout());

		this.status = new JLabel();
		// Green text for a valid license, another palette color when invalid; saveChanges repeats
		// this after replacing the file.
		this.status.setText(this.license.isValid() ? "Current license is valid" : "Current license is invalid.");
		this.status.setForeground(this.license.isValid() ? ColorPalette.SEA_GREEN3 : ColorPalette.PLUMB3);
		this.status.setBorder(new TitledBorder(""));
		panel.add(this.status, BorderLayout.NORTH);

		this.values = new PnlBasicValues(this.license.getClass(), this.license);
		this.values.setBorder(new TitledBorder("License Details"));
		panel.add(this.values, BorderLayout.CENTER);

		this.licenseFile = new FileNameChooserComboBox();
		// Choice events go to the dialog, not to this page, which adds no listener of its own.
		this.licenseFile.addActionListener(this.callback);
		// Starts the chooser at the current license file's path.
		this.licenseFile.setCurrentDirectoryPath(this.license.getLicenseFile().getPath());
		panel.add(new FirebirdOptionsGroup("New License File", "Here you can load a new license file.", this.licenseFile), BorderLayout.SOUTH);

		final JPanel northP = new JPanel(new BorderLayout());
		northP.add(panel, BorderLayout.NORTH);

		return new JScrollPane(northP);
	}

	public boolean saveChanges() {
		if (this.isDirty()) {
			// If the page is not built yet, or no file or an empty name is chosen, nothing changes
			// and the method still succeeds.
			if (this.licenseFile == null) {
				return true;
			}
			if (this.licenseFile.getSelectedItem() == null) {
				return true;
			}
			if (((String) this.licenseFile.getSelectedItem()).length() == 0) {
				return true;
			}

			if (((String) this.licenseFile.getSelectedItem()).length() > 0) {
				FileUtil.copy((String) this.licenseFile.getSelectedItem(), this.license.getLicenseFile().getFile());
				this.values.setData(this.license);
				this.status.setText(this.license.isValid() ? "Current license is valid" : "Current license is invalid.");
				this.status.setForeground(this.license.isValid() ? ColorPalette.SEA_GREEN3 : ColorPalette.PLUMB3);

				// The security settings are switched to the client and trusted stores, with
				// approve-all enabled, only when the license is valid, the student feature is off,
				// and the key store path contains -student.
				if (this.license.isValid() && !this.license.isFeatureEnabled("studentEdition")) {
					final SecurityManagerConfig securityManagerConfig = new SecurityManagerConfig();
					if (securityManagerConfig.getKeyStore().getPath().contains("-student")) {
						securityManagerConfig.setEnabled(true);
						securityManagerConfig.setApproveAll(true);
						securityManagerConfig.setKeyStore("../conf/client.p12");
						securityManagerConfig.setKeyStorePassword("password");
						securityManagerConfig.setTrustedStore("../conf/trusted.p12");
						securityManagerConfig.setTrustedStorePassword("password");
						securityManagerConfig.setKeyStoreDefaultAlias("student");
					}
				}

				// Shown as an error alert even on success; the choice is then cleared so that a
				// later save does not copy the file again.
				DialogFacade.alertError(null, "You changed the license file.  For the change to take effect, you must restart the tool.", "The License File Changed");
				this.licenseFile.setSelectedItem(null);
			}
		}
		return true;
	}

	/**
	 * The page has nothing to validate and always accepts.
	 */
	public boolean verifyData() {
		return true;
	}

}
