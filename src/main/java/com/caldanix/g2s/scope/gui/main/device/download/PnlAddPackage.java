/*
 * Builds a form for the download add-package command and turns its contents into a
 * DownloadAddPackage for a target device. The constructor keeps the device as an RgsDownloadDevice
 * and then builds seven controls. The package ID is prefilled from the device's last package
 * status when one exists. validateControl runs the superclass check and then the four text fields.
 * convertControlToPojo records every control under a label, calls saveParams, and feeds the
 * current values into the command builder, while main opens the panel alone in a test harness
 * window.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * The Class PnlAddPackage.
 *
 * Panel for the G2S Download Add Package Call
 *
 */
@SuppressWarnings("rawtypes")
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlAddPackage extends CommandTilePanel implements ConvertedToUseFilingCabinet {


  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  private static final int DEFAULT_PACKAGE_SIZE = 35052;

  /**
   * Default text for the transfer location field, which is created with the transfer location
   * length bounds below.
   */
  private static final String DEFAULT_TRANSFER_LOCATION = "http://downloads.example/packages/package-1.zip";

  private static final String DEFAULT_TRANSFER_PARAMETERS = "";

  /** The Constant HEIGHT2. */
  private static final int HEIGHT2 = 700;

  /**
   * Equal to Long.MAX_VALUE, so the package size spinner is bounded above only by the range of
   * long.
   */
  private static final long MAX_PACKAGE_SIZE = 9223372036854775807L;

  /**
   * Used only as the modulus for the time-based default transfer ID; the spinner itself accepts
   * values up to Integer.MAX_VALUE.
   */
  private static final int MAX_TRANSFER_ID = 999999;

  /** The Constant MIN_PACKAGE_SIZE. */
  private static final int MIN_PACKAGE_SIZE = 0;

  /**
   * Length bounds handed to the text fields in initComponents; the package ID and transfer
   * location take a minimum of one, while reason code and transfer parameters take zero.
   */
  private static final int PACKAGE_ID_MAX_LENGTH = 64;
  private static final int PACKAGE_ID_MIN_LENGTH = 1;
  private static final int REASON_CODE_MAX_LENGTH = 10;

  private static final int REASON_CODE_MIN_LENGTH = 0;
  private static final int TRANSFER_LOCATION_MAX_LENGTH = 256;
  private static final int TRANSFER_LOCATION_MIN_LENGTH = 1;

  private static final int TRANSFER_PARAMETERS_MAX_LENGTH = 256;

  private static final int TRANSFER_PARAMETERS_MIN_LENGTH = 0;

  /** The Constant WIDTH2. */
  private static final int WIDTH2 = 600;

  /**
   * The main method.
   *
   * @param args the arguments
   */
  public static void main(final String[] args) {
    // Shared GUI setup, the look and feel and the image search location are all in place before
    // the panel is created.
    CommonGuiFacade.init();
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

    // ensure the default location is registered
    CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

    new PnlAddPackage(null).executeHarness("Add Package", WIDTH2, HEIGHT2);
  }

  // CHECKSTYLE:OFF
  /** The downloadDevice. */
  private final RgsDownloadDevice downloadDevice;


  /** The packageId. */
  private BoundPatternTextField packageId;

  /** The packageSize. */
  private NumericLongSpinner packageSize;

  /** The reasonCode. */
  private BoundTextField reasonCode;

  /** The transferId. */
  private NumericIntegerSpinner transferId;

  /** The transferLocation. */
  private BoundTextField transferLocation;

  /** The transferParameters. */
  private BoundTextField transferParameters;

  /** The transferType. */
  private JComboBox<TransferType> transferType;

  // CHECKSTYLE:ON

  /**
   * Instantiates a new PnlAddPackage.
   *
   * @param device the device
   */
  @ClassUtil.NewInstanceConstructor
  public PnlAddPackage(final AbstractDevice device) {
    super(device, DownloadAddPackage.class);
    // Must be assigned before initComponents, which reads this device's package status to prefill
    // the package ID.
    downloadDevice = (RgsDownloadDevice) device;
    initComponents();
  }


  @Override
  public boolean validateControl() {
    // Stops at the first failure: the superclass check runs first, then each text field in turn,
    // and later fields are not examined; the spinners and the transfer type combo box are not
    // checked here.
    if (!super.validateControl()) {
      return false;
    }
    if (!packageId.validateValue(this)) {
      return false;
    }
    if (!transferLocation.validateValue(this)) {
      return false;
    }
    if (!transferParameters.validateValue(this)) {
      return false;
    }
    if (!reasonCode.validateValue(this)) {
      return false;
    }
    return true;
  }

  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // save user specified parameters
    this.setParamValue("Transfer Type", this.transferType);
    // All seven controls are recorded under their labels first, and saveParams comes only after
    // the last one.
    this.setParamValue("Package ID", this.packageId);
    this.setParamValue("Reason Code", this.reasonCode);
    this.setParamValue("Transfer ID", this.transferId);
    this.setParamValue("Transfer Location", this.transferLocation);
    this.setParamValue("Transfer Parameters", this.transferParameters);
    this.setParamValue("Package Size", this.packageSize);

    saveParams();

    // The transfer ID spinner's value is held as a long to match the other numeric value passed to
    // the builder.
    final TransferType tType = (TransferType) this.transferType.getSelectedItem();
    final String tLocation = this.transferLocation.getText();
    final String tParameters = this.transferParameters.getText();
    final long tId = this.transferId.getCurrentValue();
    final String pId = this.packageId.getText();
    final String rc = this.reasonCode.getText();
    final long pSize = this.packageSize.getCurrentValue();
    // The package ID and transfer location go to the builder's constructor, while parameters,
    // reason code, type, transfer ID and size are set by chained calls.
    final DownloadAddPackage.Builder builder = new DownloadAddPackage.Builder(targetDevice, pId, tLocation);
    builder
      .transferParameters(tParameters)
      .reasonCode(rc)
      .transferType(tType)
      .transferId(tId)
      .packageSize(pSize);

    return builder.build();
  }

  /**
   * Inits the components.
   */
  private void initComponents() {
    this.setLayout(new BorderLayout());

    // 1. first add the annotated parameter controls into a labelled
    // panel
    this.transferType = this.createJComboBox(TransferType.class, TransferType.DOWNLOAD_GET, "Transfer Type ", "Transfer Type");
    // The third argument is the default text, as with the other text fields; the pattern and the
    // one-to-64 length bounds travel with the field into its validateValue.
    this.packageId = this.createBoundPatternTextField("Package ID : ", "Package ID", "RBG_package9",
        "[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,60}", PACKAGE_ID_MIN_LENGTH,
        PACKAGE_ID_MAX_LENGTH, "Package ID");
    final DownloadPackageStatus packageStatus = downloadDevice.getDownloadPackageStatus();

    // When the device reports a package status, its package ID replaces the default text; with no
    // status the default stays.
    if (packageStatus != null) {
      packageId.setText(packageStatus.getStatus().getPackageId());
    }

    this.reasonCode = this.createBoundTextField("Reason Code : ", "Reason Code", "New Stuff", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH, "Reason Code");
    // default transfer ID derived from the current time
    this.transferId = this.createNumericIntegerSpinner("Transfer ID : ", Math.abs((int) DateUtil.getCurrentTimeMillis() % MAX_TRANSFER_ID + 1), 0, Integer.MAX_VALUE, 1);
    this.transferLocation = this.createBoundTextField("Transfer Location : ", "Transfer Location", DEFAULT_TRANSFER_LOCATION, TRANSFER_LOCATION_MIN_LENGTH,
        TRANSFER_LOCATION_MAX_LENGTH, "Transfer Location");
    this.transferParameters = this.createBoundTextField("Transfer Parameters : ", "Transfer Parameters", DEFAULT_TRANSFER_PARAMETERS, TRANSFER_PARAMETERS_MIN_LENGTH,
        TRANSFER_PARAMETERS_MAX_LENGTH, "Transfer Parameters");
    this.packageSize = this.createNumericLongSpinner("Package Size : ", DEFAULT_PACKAGE_SIZE, MIN_PACKAGE_SIZE, MAX_PACKAGE_SIZE, 1L, "Package Size");

    // The labelled panel receives the controls in this array's order, which differs from their
    // creation order.
    final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[]{this.packageId, packageSize, reasonCode, transferId,
        transferType, transferLocation, transferParameters});

    // Placing the panel in NORTH keeps it at its preferred height along the top of the border
    // layout.
    this.add(lcp, BorderLayout.NORTH);

  }

}
