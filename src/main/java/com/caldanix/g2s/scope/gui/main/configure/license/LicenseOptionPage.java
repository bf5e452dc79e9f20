/*
 * Shows the current application license on a configuration page and lets the user install a
 * different license file. The constructor fetches the license once. getContent builds a validity
 * label, a details panel and a file chooser from that license, and saveChanges reuses those same
 * widgets, so the content must exist before a save can apply anything. On save, the chosen file is
 * copied into place and the license is fetched again. The display is then refreshed, security or
 * schema settings are adjusted to the new license's features, and the user is told to restart.
 */
package com.caldanix.g2s.scope.gui.main.configure.license;

import com.jidesoft.combobox.FileNameChooserComboBox;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.gsa.common.security.SecurityManagerConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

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

  /**
   * The configure dialog, registered as the file chooser's action listener so that picking a file
   * notifies it directly.
   */
  private final DlgConfigureScope callback;

  private ApplicationLicenseManager.ApplicationLicense license;

  private FileNameChooserComboBox licenseFile;

  private JLabel status;

  private PnlBasicValues values;

  /**
   * Constructor
   *
   * @param callback
   */
  public LicenseOptionPage(final DlgConfigureScope callback) {
    super("License Manager", CaldanixImageFactory.getProductionIcon("firebird/license.png"));

    this.callback = callback;
    // Fetched once; the page shows this license until a save replaces it.
    this.license =
        ApplicationLicenseManagerFactoryImpl.newInstance()
            .getLicenseManager()
            .getLicense();
  }

  @Override
  public JComponent getContent() {
    final JPanel panel = new JPanel(new BorderLayout());
    this.status = new JLabel();
    // Green for a valid license and the plum shade otherwise; saveChanges repeats this after
    // loading a new file.
    this.status.setText(
        this.license.isValid() ? "Current license is valid" : "Current license is invalid.");
    this.status.setForeground(
        this.license.isValid() ? ColorPalette.SEA_GREEN3 : ColorPalette.PLUMB3);
    this.status.setBorder(new TitledBorder(""));
    panel.add(this.status, BorderLayout.NORTH);

    this.values = new PnlBasicValues(this.license.getClass(), this.license);
    this.values.setBorder(new TitledBorder("License Details"));
    panel.add(this.values, BorderLayout.CENTER);

    this.licenseFile = new FileNameChooserComboBox();
    this.licenseFile.addActionListener(this.callback);
    this.licenseFile.setCurrentDirectoryPath(this.license.getLicenseFile().getPath());
    panel.add(
        new FirebirdOptionsGroup(
            "New License File",
            "Here you can load a new license file.",
            this.licenseFile),
        BorderLayout.SOUTH);

    // Nesting the panel in the north of a second BorderLayout keeps it at its preferred height at
    // the top of the scroll pane rather than stretched over the viewport.
    final JPanel northP = new JPanel(new BorderLayout());
    northP.add(panel, BorderLayout.NORTH);
    return new JScrollPane(northP);
  }

  @Override
  public boolean saveChanges() {
    if (this.isDirty()) {
      // This is null until getContent has run, and status and values are null then as well, so the
      // save stops here.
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
        // Copies the chosen file to the file the license manager loads its license from.
        FileUtil.copy(
            (String) this.licenseFile.getSelectedItem(),
            ApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager()
                .getLicenseFile()
                .getFile());
        this.license =
            ApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager()
                .getLicense();
        // Refreshes the details and status so the page shows the newly installed license.
        this.values.setData(this.license);
        this.status.setText(
            this.license.isValid() ? "Current license is valid" : "Current license is invalid.");
        this.status.setForeground(
            this.license.isValid() ? ColorPalette.SEA_GREEN3 : ColorPalette.PLUMB3);
        // A valid license without the student feature, while the keystore path still names a
        // student store, moves the security configuration off the student stores and onto the
        // client and trusted stores.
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
        } else if (this.license.isFeatureEnabled("schemaSupportGTK")) {
          // Reached when the license is invalid or has the student feature; GTK schema support
          // picks the first installed GTK schema, or the default schema when none is installed.
          final G2SSchemaVersion schema = this.getSchemaVersion("GTK");
          if (schema != null) {
            ConfigOptions.getConfig().setSchemaVersion(schema.getLabel());
          } else {
            ConfigOptions.getConfig().setSchemaVersion(G2SSchemaVersion.G2S_DEFAULT_SCHEMA);
          }
        } else {
          ConfigOptions.getConfig().setSchemaVersion(G2SSchemaVersion.G2S_DEFAULT_SCHEMA);
        }
        DialogFacade.alertError(
            null,
            "You changed the license file.  For the change to take effect, you must restart the RGS.",
            "The License File Changed");
        // Clearing the selection makes a later save stop at the null check above instead of
        // copying the same file again.
        this.licenseFile.setSelectedItem(null);
      }
    }
    // Always true, so this page never blocks the save.
    return true;
  }

  @Override
  public boolean verifyData() {
    return true;
  }

  /**
   * Returns the first version, in getAllVersions order, that is installed and whose vendor equals
   * the argument exactly, or null when none matches.
   */
  private G2SSchemaVersion getSchemaVersion(final String vendor) {
    for (final G2SSchemaVersion schemaVersion : G2SSchemaVersion.getAllVersions()) {
      if (schemaVersion.isInstalled() && schemaVersion.getVendor().equals(vendor)) {
        return schemaVersion;
      }
    }
    return null;
  }
}
