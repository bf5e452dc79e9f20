/*
 * Builds a command tile for leaving a multicast group, using three editable combo boxes for
 * multicast id, device class and device id. Each list merges the platform's multicast session
 * records with the communications device's own end points, without duplicates and sorted as
 * strings. Choosing an id refills the class and device-id lists, and choosing a class refills only
 * the device-id list, both through actionPerformed and the two private lookup helpers.
 * validateControl checks the format of each entry, and convertControlToPojo parses the same text
 * into a CommunicationsLeaveMcast command. In automated mode only a notice is built and the combo
 * fields stay null.
 */
package com.caldanix.g2s.scope.gui.main.device.communications;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionDb;
import com.caldanix.g2s.smarthost.v1.platform.MulticastSessionInfo;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlLeaveMcast extends CommandTilePanel implements ActionListener,
    ConvertedToUseFilingCabinet {
  private static final long serialVersionUID = 1L;
  /**
   * Holds device class facet strings for the selected multicast id.
   */
  private JComboBox<String> classList;
  /**
   * Source of end points merged into every list; set by casting the constructor's device.
   */
  private final CommunicationsDevice commsDevice;
  private JComboBox<String> currentMulticast;
  /**
   * Holds device ids as strings, so validateControl must check that the text is numeric.
   */
  private JComboBox<String> deviceList;

  @ClassUtil.NewInstanceConstructor
  public PnlLeaveMcast(final AbstractDevice device) {
    super(device, CommunicationsLeaveMcast.class);
    // The cast throws ClassCastException for any device that is not a CommunicationsDevice.
    this.commsDevice = (CommunicationsDevice) device;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // The item-count guard keeps getSelectedItem from being null before toString is called on an
    // empty list.
    if (e.getSource().equals(this.currentMulticast)
        && this.currentMulticast.getItemCount() > 0) {
      this.classList.removeAllItems();
      Collection<String> classes =
          this.getMulticastDevices(this.currentMulticast.getSelectedItem().toString());
      for (String deviceClass : classes) {
        this.classList.addItem(deviceClass);
      }
      if (this.classList.getItemCount() == 0) {
        // When no class is known for the id, a fixed bonus class string is added so the id lookup
        // below still has a class to query; the box stays editable.
        this.classList.addItem("G2S_bonus");
      }

      this.deviceList.removeAllItems();
      Collection<String> ids =
          this.getMulticastDeviceIds(this.currentMulticast.getSelectedItem().toString(),
              this.classList.getSelectedItem().toString());
      for (String deviceId : ids) {
        this.deviceList.addItem(deviceId);
      }
      if (this.deviceList.getItemCount() == 0) {
        // A placeholder device id of 1 fills an empty list so the field is never blank by default.
        this.deviceList.addItem("1");
      }
    }

    // A class change refills only the device ids; the multicast id and class lists are left as
    // they are.
    if (e.getSource().equals(this.classList) && this.classList.getItemCount() > 0) {
      this.deviceList.removeAllItems();
      if (this.currentMulticast.getItemCount() > 0
          && this.classList.getItemCount() > 0) {
        Collection<String> ids =
            this.getMulticastDeviceIds(this.currentMulticast.getSelectedItem().toString(),
                this.classList.getSelectedItem().toString());
        for (String deviceId : ids) {
          this.deviceList.addItem(deviceId);
        }
      }
      if (this.deviceList.getItemCount() == 0) {
        this.deviceList.addItem("1");
      }
    }

    // Revalidated so the layout picks up the changed contents of both boxes.
    this.classList.revalidate();
    this.deviceList.revalidate();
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
      MulticastSessionDb multicastSessiondb =
          SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
      Collection<String> multicastIds = new ArrayList<String>();

      // Example: sessions holding ids X and X plus an end point holding Y give the list [X, Y];
      // each id appears once whichever source it comes from.
      for (MulticastSessionInfo sessionInfo : multicastSessiondb.getAll()) {
        if (!multicastIds.contains(sessionInfo.getMulticastId().getValue())) {
          multicastIds.add(sessionInfo.getMulticastId().getValue());
        }
      }

      for (CommunicationsDeviceMulticastEndPoint endPoint : this.commsDevice.getEndPoints()) {
        if (!multicastIds.contains(endPoint.getMulticastId().getValue())) {
          multicastIds.add(endPoint.getMulticastId().getValue());
        }
      }
      // The cast holds because the collection was created as an ArrayList; the order is plain
      // string order.
      Collections.sort((ArrayList<String>) multicastIds);
      this.currentMulticast = new JComboBox<String>(multicastIds.toArray(new String[0]));
      this.currentMulticast.setName("Multicast ID : ");
      // Editable so ids not in either source can be typed; validateControl checks them by pattern
      // instead.
      this.currentMulticast.setEditable(true);
      this.currentMulticast.addActionListener(this);

      Collection<String> classes = new ArrayList<String>();
      if (multicastIds.size() > 0) {
        // The first id, which is selected by default, decides the initial class list.
        classes = this.getMulticastDevices(this.currentMulticast.getSelectedItem().toString());
      }
      this.classList = new JComboBox<String>(classes.toArray(new String[0]));
      this.classList.setName("Device Class : ");
      this.classList.setEditable(true);
      this.classList.addActionListener(this);

      Collection<String> ids = new ArrayList<String>();
      // Device ids are fetched only when both an id and a class are selected, since the lookup
      // needs both strings.
      if (multicastIds.size() > 0 && classes.size() > 0) {
        ids =
            this.getMulticastDeviceIds(this.currentMulticast.getSelectedItem().toString(),
                this.classList.getSelectedItem().toString());
      }
      this.deviceList = new JComboBox<String>(ids.toArray(new String[0]));
      this.deviceList.setName("Device ID : ");
      this.deviceList.setEditable(true);
      this.deviceList.addActionListener(this);

      main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.currentMulticast,
          this.classList, this.deviceList));
    }
    return main;
  }

  @Override
  public String getPositiveButtonText() {
    return DataModelManagerConfig.getInstance().isAutomateMulticast() ? null : super
        .getPositiveButtonText();
  }

  @Override
  public boolean validateControl() {
    // Each field is checked for presence and then format, in the order id, class, device id,
    // stopping at the first failure.
    if (this.currentMulticast.getSelectedItem() == null
        || this.currentMulticast.getSelectedItem().toString().isEmpty()) {
      DialogFacade.alertError(this, "Multicast ID must be supplied."
          + "  Please enter a Multicast ID.", "Required Field Is Missing");
      return false;
    } else {
      // Three uppercase letters or digits, an underscore, then 1 to 28 printable ASCII characters
      // from space to tilde; for example ABC_group 1 matches, while abc_x fails on the lowercase
      // prefix.
      Pattern pattern = Pattern.compile("[A-Z0-9]{3}_[ -~]{1,28}");
      Matcher matcher = pattern.matcher(this.currentMulticast.getSelectedItem().toString());
      if (!matcher.matches()) {
        DialogFacade.alertError(
            this,
            "Invalid Multicast ID."
                + "  Please enter Multicast ID matching the pattern '[A-Z0-9]{3}_[ -~]{1,28}'.",
            "Invalid Multicast ID");
        return false;
      }

    }
    if (this.classList.getSelectedItem() == null
        || this.classList.getSelectedItem().toString().isEmpty()) {
      DialogFacade.alertError(this, "Device Class must be supplied."
          + " Please enter/select a Device Class.", "Required Field Is Missing");
      return false;
    } else {
      try {
        // The lookup is called only so that an unknown class throws; the exception's message is
        // shown as the error.
        DeviceClass.getInstance(this.classList.getSelectedItem().toString());
      } catch (Exception e) {
        DialogFacade.alertError(this, e.getMessage(), "Invalid Device Class");
        return false;
      }
    }
    if (this.deviceList.getSelectedItem() == null
        || this.deviceList.getSelectedItem().toString().isEmpty()) {
      DialogFacade.alertError(this, "Device ID must be supplied."
          + " Please enter/select a Device ID.", "Required Field Is Missing");
      return false;
    } else {
      try {
        // Parsed only to validate: 12 passes, while 1a or a value beyond int range fails; the
        // parsed number is discarded.
        Integer.parseInt(this.deviceList.getSelectedItem().toString());
      } catch (Exception e) {
        DialogFacade.alertError(this,
            "Invalid Device ID." + " Please enter a valid numeric Device ID", "Invalid Device ID");
        return false;
      }
    }
    return true;
  }

  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // Records the three entries under fixed parameter names, then parses the same text that
    // validateControl has already checked.
    this.setParamValue("Multicast ID", this.currentMulticast);
    this.setParamValue("Multicast Device Class", this.classList);
    this.setParamValue("Multicast Device ID", this.deviceList);
    DeviceClass deviceClass =
        DeviceClass.getInstance(this.classList.getSelectedItem().toString());
    DeviceId deviceId = DeviceId.getInstance(this.deviceList.getSelectedItem().toString());
    MulticastId mId = new MulticastId(this.currentMulticast.getSelectedItem().toString());
    return new CommunicationsLeaveMcast(targetDevice, deviceClass, deviceId, mId);
  }

  /**
   * Collects distinct device ids whose session or end point matches both the multicast id and the
   * class facet; string sorting places 10 before 2.
   */
  private Collection<String> getMulticastDeviceIds(final String id, final String deviceClass) {
    MulticastSessionDb multicastSessionDb =
        SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
    Collection<String> ids = new ArrayList<String>();
    for (MulticastSessionInfo sessionInfo : multicastSessionDb.getAll()) {
      if (sessionInfo.getMulticastId().getValue().equals(id)
          && sessionInfo.getDeviceClass().getFacet().equals(deviceClass)) {
        if (!ids.contains(sessionInfo.getDeviceId().toString())) {
          ids.add(sessionInfo.getDeviceId().toString());
        }
      }
    }

    for (CommunicationsDeviceMulticastEndPoint endpoint : this.commsDevice.getEndPoints()) {
      if (endpoint.getMulticastId().getValue().equals(id)
          && endpoint.getMulticastDeviceClass().getFacet().equals(deviceClass)) {
        if (!ids.contains(endpoint.getMulticastDeviceId().toString())) {
          ids.add(endpoint.getMulticastDeviceId().toString());
        }
      }
    }
    Collections.sort((ArrayList<String>) ids);
    return ids;
  }

  /**
   * Collects distinct class facets used with the given multicast id across sessions and end
   * points, sorted as strings; returns an empty list when neither source has that id.
   */
  private Collection<String> getMulticastDevices(final String id) {
    MulticastSessionDb multicastSessionDb =
        SmartHostPlatformSingleton.getInstance().getMulticastSessionInfo();
    Collection<String> classes = new ArrayList<String>();

    for (MulticastSessionInfo sessionInfo : multicastSessionDb.getAll()) {
      if (sessionInfo.getMulticastId().getValue().equals(id)
          && !classes.contains(sessionInfo.getDeviceClass().getFacet())) {
        classes.add(sessionInfo.getDeviceClass().getFacet());
      }
    }

    for (CommunicationsDeviceMulticastEndPoint endpoint : this.commsDevice.getEndPoints()) {
      if (endpoint.getMulticastId().getValue().equals(id)
          && !classes.contains(endpoint.getMulticastDeviceClass().getFacet())) {
        classes.add(endpoint.getMulticastDeviceClass().getFacet());
      }
    }
    Collections.sort((ArrayList<String>) classes);
    return classes;
  }
}
