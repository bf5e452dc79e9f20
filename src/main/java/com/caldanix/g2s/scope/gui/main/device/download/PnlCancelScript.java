/*
 * Builds a one-field form holding a script ID and turns it into a DownloadCancelScript for a
 * target device. The constructor keeps the device as an RgsDownloadDevice before building the
 * spinner, because the spinner is prefilled from the device's last script status when one exists.
 * convertControlToPojo records the spinner under its label, calls saveParams, then reads the value
 * into the command.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadCancelScript;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

/**
 * The Class PnlCancelScript.
 *
 * Panel for the G2S Download Cancel Script Call
 *
 */
@SuppressWarnings("rawtypes")
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlCancelScript extends CommandTilePanel implements ConvertedToUseFilingCabinet {

  /** The Constant HEIGHT2. */
  private static final int HEIGHT2 = 700;

  /**
   * The Constant serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /** The Constant WIDTH2. */
  private static final int WIDTH2 = 600;

  /**
   * The main method.
   *
   * @param args the arguments
   */
  public static void main(final String[] args) {
    // Shared GUI setup, the look and feel and the image search location are all in place before
    // the panel is created for the standalone harness.
    CommonGuiFacade.init();
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

    // ensure the default location is registered
    CaldanixImageFactory.registerSearchLocation(ImageMarker.class);

    new PnlCancelScript(null).executeHarness("Cancel Script", WIDTH2, HEIGHT2);
  }

  // CHECKSTYLE:OFF
  /** The downloadDevice. */
  private final RgsDownloadDevice downloadDevice;


  /** The scriptId. */
  private NumericIntegerSpinner scriptId;


  // CHECKSTYLE:ON

  /**
   * Instantiates a new PnlCancelScript.
   *
   * @param device the device
   */
  @ClassUtil.NewInstanceConstructor
  public PnlCancelScript(final AbstractDevice device) {
    super(device, DownloadCancelScript.class);
    // Needed before initComponents, which reads the script status from this device.
    downloadDevice = (RgsDownloadDevice) device;
    initComponents();
  }


  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // save user specified parameters
    this.setParamValue("Script ID", this.scriptId);
    // Saving follows recording the spinner as "Script ID" and comes before its value is read for
    // the command.
    saveParams();
    
    final int sid = this.scriptId.getCurrentValue();
    // The command carries only the target device and the script ID.
    return new DownloadCancelScript(targetDevice, sid);
  }

  /**
   * Inits the components.
   */
  private void initComponents() {
    this.setLayout(new BorderLayout());
    // Zero is both the default and the lower bound; the upper bound is Integer.MAX_VALUE.
    this.scriptId = this.createNumericIntegerSpinner("Script ID : ", 0, 0, Integer.MAX_VALUE, 1, "Script ID");
    final DownloadScriptStatus scriptStatus = downloadDevice.getDownloadScriptStatus();

    // If the device has no script status, the spinner stays at zero.
    if (scriptStatus != null) {
      scriptId.setCurrentValue(scriptStatus.getStatus().getScriptId());
    }
    // A single-row labelled panel, pinned to the top of the border layout.
    final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[]{this.scriptId});

    this.add(lcp, BorderLayout.NORTH);

  }
}
