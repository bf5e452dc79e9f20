package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.g2s.smarthost.v1.scriptrunner.ScriptConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Editor for macro file name, description, author and version.
 */
public final class PnlDownloadScriptDetails extends PnlFrameHarness {

  private static final long serialVersionUID = 1L;
  private JTextField scriptAuthor;
  private JTextField scriptDescription;
  private JTextField scriptFileName;
  private JTextField scriptVersion;

  /**
   * Constructor.
   */
  public PnlDownloadScriptDetails() {
    this.initComponents();
  }

  /**
   * Constructor.
   * @param scriptMetadata - the metadata.
   * @param scriptFileName - file name to use.
   */
  public PnlDownloadScriptDetails(final ScriptConfigMetadata scriptMetadata,
      final String scriptFileName) {
    this();
    // File name is applied before metadata, so metadata, when present, wins.
    if (scriptFileName != null) {
      this.setFileName(scriptFileName);
    }
    if (scriptMetadata != null) {
      this.loadMetadata(scriptMetadata);
    }
  }

  /**
   * Return a string representation of this object.
   * @return the string value.
   */
  public String displayString() {
    // Each line uses the field's component name as its label, e.g. "Macro Version :1.0.0".
    String summary = "Macro Details : \n";
    summary += "\t" + this.scriptFileName.getName().concat(this.getFileName()) + "\n";
    summary += "\t" + this.scriptDescription.getName().concat(this.getDescription()) + "\n";
    summary += "\t" + this.scriptAuthor.getName().concat(this.getAuthor()) + "\n";
    summary += "\t" + this.scriptVersion.getName().concat(this.getVersion());
    return summary;
  }

  /**
   * Return the author name.
   * @return the author.
   */
  public String getAuthor() {
    return this.scriptAuthor.getText();
  }

  /**
   * Return the script description.
   * @return the description.
   */
  public String getDescription() {
    return this.scriptDescription.getText();
  }

  /**
   * Return the proper file name.
   * @return the file name - xml file.
   */
  public String getFileName() {
    // Always returns a name ending in ".xml"; "abc" becomes "abc.xml", an empty field becomes
    // ".xml".
    if (this.scriptFileName.getText().endsWith(".xml")) {
      return this.scriptFileName.getText();
    } else {
      return this.scriptFileName.getText() + ".xml";
    }
  }

  /**
   * Return the vesion.
   * @return the version.
   */
  public String getVersion() {
    return this.scriptVersion.getText();
  }

  /**
   * Set author.
   * @param author - author name.
   */
  public void setAuthor(final String author) {
    this.scriptAuthor.setText(author);
  }

  /**
   * Initializes the UI Components.
   */
  private void initComponents() {

    this.setLayout(new BorderLayout());

    // The default name gets a month-day-hour-minute-second stamp, so two wizards opened in the
    // same second share a name.
    this.scriptFileName = new JTextField("download-script-config-"
        + DateUtil.format(DateUtil.newInstance(), "MMddHHmmss"));
    this.scriptFileName.setName("Macro File Name :");
    this.scriptFileName.setToolTipText("Enter the file name to store the script");
    // The file name field is never enabled here, so users cannot edit it in this panel.
    this.scriptFileName.setEnabled(false);

    this.scriptDescription = new JTextField("Default Description");
    this.scriptDescription.setName("Macro Description :");
    this.scriptDescription.setToolTipText("Enter the macro description");

    // Author defaults to the user.name property, or empty when it is absent.
    this.scriptAuthor =
        new JTextField(PropertiesUtil.getProperty("user.name") == null ? "" : PropertiesUtil
            .getProperty("user.name"));
    this.scriptAuthor.setName("Macro Author :");
    this.scriptAuthor.setToolTipText("Enter your name");

    this.scriptVersion = new JTextField("1.0.0");
    this.scriptVersion.setName("Macro Version :");
    this.scriptVersion.setToolTipText("Enter macro version number");

    // The component names set above double as the labels shown by this panel.
    final LabeledControlPanel labeledControlPanel =
        new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
            this.scriptDescription, this.scriptAuthor, this.scriptVersion, this.scriptFileName});
    this.add(labeledControlPanel, BorderLayout.NORTH);

    // Empty label kept in the south slot, matching the layout of the server info panel.
    final JLabel required = new JLabel("");
    required.setFont(FontFacade.STANDARD_ITALIC);
    required.setForeground(Color.RED);

    this.add(required, BorderLayout.SOUTH);
  }

  /**
   * Load from the script config meta data.
   * @param scriptMetadata the meta data.
   */
  private void loadMetadata(final ScriptConfigMetadata scriptMetadata) {
    this.scriptFileName.setText(scriptMetadata.getFileName());
    // Disabled again for edits so an existing macro keeps its file name.
    this.scriptFileName.setEnabled(false);
    this.scriptDescription.setText(scriptMetadata.getDescription());
    this.scriptAuthor.setText(scriptMetadata.getAuthor());
    this.scriptVersion.setText(scriptMetadata.getVersion());
  }

  /**
   * Sets the file name for the from the previous wizard page.
   * @param fileName the file name.
   */
  private void setFileName(final String fileName) {
    this.scriptFileName.setText(fileName);
  }
}
