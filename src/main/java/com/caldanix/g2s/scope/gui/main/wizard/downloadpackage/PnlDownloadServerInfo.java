/*
 * Provides the editor panel for download server settings: seven input controls in a labeled panel,
 * read through getters that the server info page uses for validation and that displayString uses
 * for the completion summary. Each control's name is the prefix of its summary line, and a leading
 * asterisk in the name marks the two fields the page requires, matching the red footnote. When a
 * config is given, its values overwrite the defaults once the controls exist.
 */
package com.caldanix.g2s.scope.gui.main.wizard.downloadpackage;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.swing.LongTextField;
import com.caldanix.g2s.smarthost.v1.scriptrunner.download.DownloadScriptConfig;
import com.caldanix.gsa.g2s.core.enums.TransferType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PnlDownloadServerInfo extends PnlFrameHarness {

  /**
   * These are the minimum and maximum bounds passed to the reason code field.
   */
  private static final int REASON_CODE_MAX_LENGTH = 10;
  private static final int REASON_CODE_MIN_LENGTH = 0;

  private static final long serialVersionUID = 1L;
  private JTextField commandString;
  private JTextField packageId;
  private LongTextField packageSize;
  private BoundTextField reasonCode;
  private JTextField transferLocation;
  private JTextField transferParameter;
  /**
   * Holds every TransferType value, so the cast in getTransferType sees only that type.
   */
  private JComboBox<TransferType> transferType;

  /**
   * Constructor.
   */
  public PnlDownloadServerInfo() {
    initComponents();
  }

  /**
   * Constructor.
   * @param config - script config.
   */
  public PnlDownloadServerInfo(final DownloadScriptConfig config) {
    // this() must run first so that the fields exist before loadServerInfo writes to them; a null
    // config keeps the defaults.
    this();
    if (config != null) {
      this.loadServerInfo(config);
    }
  }

  /**
   * Return a string representation of this object.
   * @return the string value.
   */
  public String displayString() {
    // Each line is a tab, the control's name and its value joined with no space. For example, the
    // default package ID gives "\t* Package ID :RBG_package1".
    String summary = "Download Server Information : \n";
    summary += "\t" + this.transferLocation.getName().concat(this.getTransferLocation()) + "\n";
    summary += "\t" + this.transferParameter.getName().concat(this.getTransferParameters()) + "\n";
    summary +=
        "\t" + this.transferType.getName().concat(this.getTransferType().toDisplayable()) + "\n";
    summary += "\t" + this.packageId.getName().concat(this.getPackageId()) + "\n";
    // The long is turned into text by string concatenation, so the default size shows as "0".
    summary += "\t" + this.packageSize.getName().concat("" + this.getPackageSize()) + "\n";
    summary += "\t" + this.reasonCode.getName().concat(this.getReasonCode()) + "\n";
    summary += "\t" + this.commandString.getName().concat(this.getCommandString());
    return summary;
  }

  /**
   * Get the Command String.
   * @return the command string.
   */
  public String getCommandString() {
    return this.commandString.getText();
  }

  /**
   * Get the Package ID.
   * @return the Package ID.
   */
  public String getPackageId() {
    return this.packageId.getText();
  }

  /**
   * Get the Package Size.
   * @return the Package Size.
   */
  public long getPackageSize() {
    return this.packageSize.getLongValue();
  }

  /**
   * Get the Reason Code.
   * @return the Reason Code.
   */
  public String getReasonCode() {
    return this.reasonCode.getText();
  }

  /**
   * Get the Transfer Location URL.
   * @return the Transfer Location.
   */
  public String getTransferLocation() {
    return this.transferLocation.getText();
  }

  /**
   * Get the Transfer Parameter.
   * @return the Transfer Parameter.
   */
  public String getTransferParameters() {
    return this.transferParameter.getText();
  }

  /**
   * Get the Transfer Type.
   * @return the Transfer Type.
   */
  public TransferType getTransferType() {
    // The cast relies on the combo holding only TransferType values.
    return (TransferType) this.transferType.getSelectedItem();
  }

  /**
   * Initializes the UI Components.
   */
  private void initComponents() {

    this.setLayout(new BorderLayout());

    this.transferLocation = new JTextField("ftp://");
    this.transferLocation.setName("* Transfer Location URL :");
    this.transferLocation.setToolTipText("Enter URL of Transfer Server");

    this.transferParameter = new JTextField();
    this.transferParameter.setName("Transfer Parameters :");
    this.transferParameter.setToolTipText("Enter Transfer Parameters");

    // A combo built from an array starts with its first constant selected.
    this.transferType = new JComboBox<>(TransferType.values());
    this.transferType.setName("Transfer Type :");
    this.transferType.setToolTipText("Select a Transfer Type");

    // This default already satisfies the server page's package ID pattern.
    this.packageId = new JTextField("RBG_package1");
    this.packageId.setName("* Package ID :");
    this.packageId.setToolTipText("Enter the Package ID");

    this.packageSize = new LongTextField();
    // The package size starts at zero.
    this.packageSize.setLongValue(0L);
    this.packageSize.setName("Package Size :");
    this.packageSize.setToolTipText("Enter the Package Size");

    this.reasonCode =
        new BoundTextField("Reason Code", "", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH);
    this.reasonCode.setName("Reason Code :");
    this.reasonCode.setToolTipText("Enter Reason Code");

    this.commandString = new JTextField();
    this.commandString.setName("Package Command String :");
    this.commandString.setToolTipText("Enter the Command String");

    // This empty-named label fills a slot between package size and reason code in the control
    // array.
    final JLabel aLabel = new JLabel();
    aLabel.setName("");

    // The order of this array sets the order of the rows in the panel.
    final LabeledControlPanel labeledControlPanel = new LabeledControlPanel(FontFacade.STANDARD,
            Color.BLUE,
        new Component[] {transferLocation, transferParameter, transferType, packageId, packageSize,
            aLabel, reasonCode, commandString});

    this.add(labeledControlPanel, BorderLayout.NORTH);

    // The footnote refers to the two controls whose names start with an asterisk: transfer
    // location and package ID.
    final JLabel required = new JLabel("* Required field(s)");
    required.setFont(FontFacade.STANDARD_ITALIC);
    required.setForeground(Color.RED);

    this.add(required, BorderLayout.SOUTH);
  }

  /**
   * Load data from the config.
   * @param config - the config.
   */
  private void loadServerInfo(final DownloadScriptConfig config) {
    this.transferLocation.setText(config.getTransferLocation());
    this.transferParameter.setText(config.getTransferParameters());
    // A non-editable combo keeps its current selection if the config's transfer type is not among
    // its items.
    this.transferType.setSelectedItem(config.getTransferType());
    this.packageId.setText(config.getPackageId());
    this.packageSize.setLongValue(config.getPackageSize());
    this.reasonCode.setText(config.getReasonCode());
    this.commandString.setText(config.getCommand());
  }

}
