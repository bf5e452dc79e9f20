/*
 * Builds a command tile that turns a chosen device, multicast id, multicast location and optional
 * security coordination into a CommunicationsJoinMcast command. getMainControl builds the
 * controls, or only a notice when the automate-multicast setting is on. actionPerformed fills in
 * defaults when the Auto Populate button fires and shows or hides the coordination panel.
 * validateControl checks the entries against the platform's multicast session data, and
 * convertControlToPojo reads the same controls into the command. The control fields stay null
 * until getMainControl has run on the non-automated path, so every other method depends on it
 * having built them first.
 */
package com.caldanix.g2s.scope.gui.main.device.communications;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionDb;
import com.caldanix.gsa.common.multicast.MTPCore;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlJoinMcast extends CommandTilePanel implements ConvertedToUseFilingCabinet {

  /**
   * Wraps a device so the combo box lists it by its toDisplayable text, while getDev hands the
   * device itself back for the checks and the command.
   */
  private class DeviceWrapper {

    private final AbstractDevice dev;

    public DeviceWrapper(final AbstractDevice dev) {
      this.dev = dev;
    }

    @Override
    public String toString() {
      return this.dev.toDisplayable();
    }

    AbstractDevice getDev() {
      return this.dev;
    }
  }

  /**
   * Group id shown when no device is selected or its class has no case in actionPerformed, and
   * passed as the fallback argument to getFirstMulticastId.
   */
  private static final MulticastId DEFAULT_MULTICAST_GROUP_ID =
      new MulticastId("RBG_MULTICAST_GROUP1");

  /**
   * Port written into the location when nothing is selected or the selected class is not bonus,
   * note acceptor, player or progressive.
   */
  private static final int DEFAULT_PORT_NUMBER = 2929;

  private static final int NOTE_ACCEPTOR_PORT_NUMBER = 2626;

  private static final long serialVersionUID = 1L;

  /**
   * Edits the coordination sent when Send Security Parameters is checked; validateControl reads
   * its keys and convertControlToPojo reads its coordination.
   */
  private PnlMulticastCoordination coordination;

  /**
   * Passed to isMulticastEndPointInUse so the end-point check is made for this EGM.
   */
  private final EgmId egmId;

  /**
   * Coordination handed to the coordination panel; replaced on each Auto Populate.
   */
  private CMtpCoordination mtpCoordination;

  private JComboBox<DeviceWrapper> multicastDevice;

  private JTextField multicastId;

  private JTextField multicastLocation;

  private JCheckBox sendSecurityParameters;

  @ClassUtil.NewInstanceConstructor
  public PnlJoinMcast(final AbstractDevice device, final EgmId egmId) {
    super(device, CommunicationsJoinMcast.class);
    this.egmId = egmId;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    if (CaldaNixButtonFactory.RELOAD.isMatched(e)) {
      // Each Auto Populate discards the previous coordination for a new one from MTPCore, which is
      // then given to the panel so it edits the new object.
      this.mtpCoordination = MTPCore.createMTPCoordination();
      MulticastId theMulticastId = DEFAULT_MULTICAST_GROUP_ID;
      MulticastSessionDb multicastSessionDb =
          SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
      int portNumber = DEFAULT_PORT_NUMBER;
      // Example: a selected progressive device gives port 2828 and whatever getFirstMulticastId
      // returns for its class and id; with no selection the id stays the default group and the
      // port stays 2929.
      DeviceWrapper wrapper = (DeviceWrapper) this.multicastDevice.getSelectedItem();
      if (wrapper != null) {
        if (wrapper.getDev().getDeviceClass().equals(DeviceClass.BONUS)) {
          portNumber = 2525;
          theMulticastId =
              multicastSessionDb.getFirstMulticastId(wrapper.getDev().getDeviceClass(), wrapper
                  .getDev().getDeviceId(), DEFAULT_MULTICAST_GROUP_ID);
        } else if (wrapper.getDev().getDeviceClass().equals(DeviceClass.NOTE_ACCEPTOR)) {
          portNumber = NOTE_ACCEPTOR_PORT_NUMBER;
          theMulticastId =
              multicastSessionDb.getFirstMulticastId(wrapper.getDev().getDeviceClass(), wrapper
                  .getDev().getDeviceId(), DEFAULT_MULTICAST_GROUP_ID);
        } else if (wrapper.getDev().getDeviceClass().equals(DeviceClass.PLAYER)) {
          portNumber = 2727;
          theMulticastId =
              multicastSessionDb.getFirstMulticastId(wrapper.getDev().getDeviceClass(), wrapper
                  .getDev().getDeviceId(), DEFAULT_MULTICAST_GROUP_ID);
        } else if (wrapper.getDev().getDeviceClass().equals(DeviceClass.PROGRESSIVE)) {
          portNumber = 2828;
          theMulticastId =
              multicastSessionDb.getFirstMulticastId(wrapper.getDev().getDeviceClass(), wrapper
                  .getDev().getDeviceId(), DEFAULT_MULTICAST_GROUP_ID);
        }
      }

      this.multicastId.setText(theMulticastId.getValue());
      // The location text is a fixed prefix followed by the chosen port, so only the port varies
      // with device class.
      this.multicastLocation.setText("com-gamingstandards-mtps://239.129.0.1:" + portNumber);
      this.coordination.setMtpCoordination(this.mtpCoordination);
    }

    // Unchecking hides the coordination panel; convertControlToPojo then sends null in place of
    // the coordination.
    if (e.getSource().equals(this.sendSecurityParameters)) {
      this.coordination.setVisible(this.sendSecurityParameters.isSelected());
    }
  }

  @Override
  public JComponent getMainControl() {
    JPanel main = new JPanel(new BorderLayout());
    if (DataModelManagerConfig.getInstance().isAutomateMulticast()) {
      JTextPane userText = new JTextPane();
      userText.setContentType("text/html");
      userText
          .setText("<html><body><center><b><br>"
              + "\"Automate Multicast Host Behavior\" option is enabled.<br></b>"
              + "Please use MTP Management Control panel to change automated multicast behavior."
              + "<br><br>To disable automated multicast functionality, go to <b>Tools > Configure > "
              + "Engine<br>Options</b> and disable the \"Automated Multicast Host Behavior\" option."
              + "<br><br></center></body></html>");
      main.add(userText, BorderLayout.CENTER);
    } else {
      this.multicastId = createJTextField("Multicast Id : ", "", "Multicast ID");
      this.multicastLocation =
          createJTextField("Multicast Location : ", "", "Multicast Location");
      // The device list is taken from getActiveDevices once, when the controls are built, and is
      // not refreshed afterwards.
      List<DeviceWrapper> wrappers = new ArrayList<DeviceWrapper>();
      for (AbstractDevice dev : this.getActiveDevices()) {
        wrappers.add(new DeviceWrapper(dev));
      }
      this.multicastDevice =
          createJComboBox("Multicast Device : ", wrappers.toArray(new DeviceWrapper[0]));
      this.sendSecurityParameters =
          createJCheckBox("", "Send Security Parameters :", true);
      // Registered so actionPerformed can toggle the coordination panel whenever the box is
      // clicked.
      this.sendSecurityParameters.addActionListener(this);

      LabeledControlPanel lcp =
          new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.blue, this.multicastDevice,
              this.multicastId, this.multicastLocation, this.sendSecurityParameters);
      lcp.setBorder(new TitledBorder("General"));

      // Starts with a plain new coordination; Auto Populate swaps in one made by MTPCore.
      this.mtpCoordination = new CMtpCoordination();

      this.coordination = new PnlMulticastCoordination(this.mtpCoordination);
      this.coordination.setBorder(new TitledBorder("Coordination"));

      JToolBar bar =
          LayoutHelper.makeToolBar(CaldaNixButtonFactory.RELOAD.getInstance("Auto Populate", this));

      main.add(LayoutHelper.addToTheNorth(bar, lcp), BorderLayout.NORTH);
      main.add(this.coordination, BorderLayout.CENTER);
    }
    return main;
  }

  @Override
  public String getPositiveButtonText() {
    // Returns null in automated mode instead of the inherited text, matching the notice-only view.
    return DataModelManagerConfig.getInstance().isAutomateMulticast() ? null : super
        .getPositiveButtonText();
  }

  @Override
  public boolean validateControl() {
    // Checks run in order and stop at the first failure with an error dialog: id present, location
    // present, id/location pair unique, device selected, end point free, then both keys present.
    MulticastId mid = new MulticastId(this.multicastId.getText());

    if (mid.isEmpty()) {
      DialogFacade.alertError(this, "Multicast ID must be supplied.  Please enter a Multicast ID.",
          "Required Field Is Missing");
      return false;
    }

    String mLoc = this.multicastLocation.getText();
    if (mLoc.isEmpty()) {
      DialogFacade.alertError(this,
          "Multicast Location must be supplied.  Please enter a Multicast Location.",
          "Required Field Is Missing");
      return false;
    }

    MulticastLocation aMulticastLocation = new MulticastLocation(mLoc);
    // Uniqueness is judged on the id and location pair alone; the device and EGM only enter the
    // end-point check below.
    if (!SmartHostPlatformSingleton.getInstance().isMulticastInfoUnique(mid, aMulticastLocation)) {
      DialogFacade.alertError(this,
          "The Multicast ID/Multicast Location pair is already in use ["
              + mid.toDisplayable()
              + "/"
              + aMulticastLocation.toDisplayable() + "].  Please try again.", "Info Not Unique");
      return false;
    }

    // getSelectedItem returns null if the device list is empty, so that case is reported here.
    DeviceWrapper wrapper = (DeviceWrapper) this.multicastDevice.getSelectedItem();
    if (wrapper == null) {
      DialogFacade.alertError(this,
          "Multicast Device must be supplied.  Please select a Multicast Device.",
          "Required Field Is Missing");
      return false;
    }
    if (SmartHostPlatformSingleton.getInstance().isMulticastEndPointInUse(mid,
        aMulticastLocation, wrapper.getDev(), this.egmId)) {
      DialogFacade.alertError(this,
          "The Multicast End Point is already in use ["
              + mid.toDisplayable()
              + "/"
              + aMulticastLocation.toDisplayable()
              + "/" + wrapper.getDev().toDisplayable() + "].  Please try again.",
          "Multicast definition In Use");
      return false;
    }

    // Both keys are read from the panel's current coordination, and a null key fails the same as
    // an empty one.
    if (this.coordination.getMtpCoordination().getCurrentKey() == null
        || this.coordination.getMtpCoordination().getCurrentKey().isEmpty()) {
      DialogFacade.alertError(this, "The Current Key cannot be blank.  Please try again.",
          "Current Key Is Blank");
      return false;
    }
    if (this.coordination.getMtpCoordination().getNewKey() == null
        || this.coordination.getMtpCoordination().getNewKey().isEmpty()) {
      DialogFacade.alertError(this, "The New Key cannot be blank.  Please try again.",
          "New Key Is Blank");
      return false;
    }
    return true;
  }

  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // Saves the three control values under fixed parameter names before building the command; the
    // device combo is saved under the device-class name.
    this.setParamValue("Multicast ID", this.multicastId);
    this.setParamValue("Multicast Location", this.multicastLocation);
    this.setParamValue("Multicast Device Class", this.multicastDevice);
    saveParams();
    // Expects a selected device, which validateControl enforces; the command takes the device's
    // class and id rather than the wrapper's text.
    DeviceWrapper deviceWrapper = (DeviceWrapper) this.multicastDevice.getSelectedItem();
    return new CommunicationsJoinMcast(targetDevice, deviceWrapper.getDev().getDeviceClass(),
        deviceWrapper.getDev().getDeviceId(),
        new MulticastId(this.multicastId.getText()), new MulticastLocation(
            this.multicastLocation.getText()),
        this.sendSecurityParameters.isSelected() ? this.coordination.getMtpCoordination() : null);
  }
}
