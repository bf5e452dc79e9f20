package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.IntegerTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionSeries;
import com.caldanix.gsa.g2s.commands.optionconfig.util.ExampleOptionConfigEditor;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsDeviceOption;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigOptionList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * This class defines the Command Tile Panel for the Option Config Command, GetOptionSeries.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetOptionSeries extends CommandTilePanel
  implements InterfaceDialogable, CommandControlPanel, ActionListener, ConvertedToUseFilingCabinet {
  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 160);

  // height of the test harness window
  private static final int HEIGHT2 = 200;

  private static final long serialVersionUID = 1L;

  // width of the test harness window
  private static final int WIDTH2 = 400;

  // combo box to select the Source Device Class
  private JComboBox<DeviceClass> jcbDeviceClass;

  // combo box to select the Device Id
  private JComboBox<DeviceId> jcbDeviceId;

  // combo box to select the Option Group Id
  private JComboBox<String> jcbGroupId;

  // details check box
  private JCheckBox jcbOptionDetail;

  // combo box to select the Option Id
  private JComboBox<String> jcbOptionId;

  // maximum number of devices to query
  private IntegerTextField maximumDevices;

  /**
   * The Device this panel is for is the Option Config device.
   */
  private final RgsOptionConfigDevice optionConfigDevice;

  // option list used to fill the group and option combo boxes
  private final RgsOptionConfigOptionList options;

  // devices whose classes fill the device class combo box
  private final Collection<AbstractDevice> theActiveDevices;

  // main method

  /**
   * Shows this panel in a test harness.
   *
   * @param args
   *          The args parameter
   */
  public static void main(final String[] args) {
    CommonGuiFacade.init();
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    // The harness passes a null device, so the starting device box stays empty.
    new PnlGetOptionSeries(null, ExampleOptionConfigEditor.makeOptionConfig(), new ArrayList<AbstractDevice>())
        .executeHarness("Option Config Editor", WIDTH2, HEIGHT2);
  }

  /**
   * Creates a new PnlGetOptionSeries object.
   *
   * @param device
   *          The device parameter
   * @param activeDevices
   *          The activeDevices parameter
   */
  @ClassUtil.NewInstanceConstructor
  public PnlGetOptionSeries(final AbstractDevice device, final List<AbstractDevice> activeDevices) {
    // The device must be an RgsOptionConfigDevice; any other type throws ClassCastException, and a
    // null device throws NullPointerException when its option list is read.
    this((RgsOptionConfigDevice) device, ((RgsOptionConfigDevice) device).getRgsOptionList(), activeDevices);
  }

  /**
   * Creates a new PnlGetOptionSeries object.
   *
   * @param optionConfigDevice
   *          The device parameter
   * @param options
   *          The options parameter
   * @param theActiveDevices
   *          The activeDevices parameter
   */
  PnlGetOptionSeries(final RgsOptionConfigDevice optionConfigDevice, final RgsOptionConfigOptionList options,
                     final Collection<AbstractDevice> theActiveDevices) {
    // The superclass is built before the fields are set, so it cannot rely on this panel's
    // controls yet.
    super(optionConfigDevice, OptionConfigGetOptionSeries.class);

    this.optionConfigDevice = optionConfigDevice;
    // A null option list is replaced by an empty one, so the lookups never have to test for null.
    this.options = options == null ? new RgsOptionConfigOptionList() : options;
    this.theActiveDevices = theActiveDevices;

    // Must run after the fields are set, because building the controls reads the active devices
    // and the option list.
    initComponents();
  }

  /**
   * This method updates the dependent combo boxes when a selection changes.
   *
   * @param e
   *          The e parameter
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // The max devices field also reports to this listener but matches no branch, so it changes
    // nothing.
    if (e.getSource() == jcbDeviceClass) {
      updateDeviceClass();
    }

    if (e.getSource() == jcbDeviceId) {
      updateDeviceId();
    }

    if (e.getSource() == jcbGroupId) {
      updateGroupId();
    }
  }

  /**
   * This method is used to convert any panel input values into a pojo.
   *
   * @param targetDevice
   *          The targetDevice parameter
   *
   * @return AbstractG2SCommand The return value
   */
  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
    // store the current control values
    setParamValue("Device Class", jcbDeviceClass);
    // These keys must match the ones initComponents restores from.
    setParamValue("Starting Device ID", jcbDeviceId);
    setParamValue("Maximum number of devices", maximumDevices);

    // store the actual param values
    setParamValue("Option Group ID", jcbGroupId);
    setParamValue("Option ID", jcbOptionId);
    setParamValue("Option Detail", jcbOptionDetail);

    // Parameters are saved before the command is built, so the last choice is kept even if
    // building the command fails.
    saveParams();

    final DeviceClass deviceClass = (DeviceClass) jcbDeviceClass.getSelectedItem();
    final DeviceId deviceId = (DeviceId) jcbDeviceId.getSelectedItem();
    // The value is passed on unchecked, so zero or a negative number reaches the command as typed.
    final int maxDevices = maximumDevices.getIntValue();

    final String groupId = (String) jcbGroupId.getSelectedItem();
    final String optionId = (String) jcbOptionId.getSelectedItem();

    final boolean optionDetail = jcbOptionDetail.isSelected();

    return new OptionConfigGetOptionSeries(targetDevice, deviceClass, deviceId, maxDevices,
                                                                      groupId, optionId, optionDetail);
  }

  // =========================================================================
  // Private Methods
  // =========================================================================

  /**
   * Collects the device classes of the active devices.
   *
   * @return Set<DeviceClass> The return value
   */
  private Set<DeviceClass> calculateActiveDeviceClasses() {
    // A tree set removes duplicate classes and keeps them sorted.
    final Set<DeviceClass> result = CollectionUtil.newTreeSet("result", DeviceClass.class);

    for (final AbstractDevice aDevice : theActiveDevices) {
      result.add(aDevice.getDeviceClass());
    }

    return result;
  }

  /**
   * Returns "G2S_all" followed by the group ids of the matching device options.
   *
   * @param dc
   *          The dc parameter
   * @param di
   *          The di parameter
   *
   * @return String[] The return value
   */
  private String[] getGroupIdFor(final DeviceClass dc, final DeviceId di) {
    final List<String> result = new ArrayList<>();
    // "G2S_all" is always first, so index 0 means every group.
    result.add("G2S_all");

    for (final RgsDeviceOption o : options.getDeviceOptions(dc, di)) {
      // get all the groups
      for (final RgsDeviceOption.RgsOptionGroup g : o.getOptionGroups()) {
        result.add(g.getGroupId());
      }
    }

    return result.toArray(new String[0]);
  }

  /**
   * Returns "G2S_all" followed by the option ids in the given group of the matching device options.
   *
   * @param dc
   *          The dc parameter
   * @param di
   *          The di parameter
   * @param gi
   *          The gi parameter
   *
   * @return String[] The return value
   */
  private String[] getOptionGroupFor(final DeviceClass dc, final DeviceId di, final String gi) {
    final List<String> result = new ArrayList<>();
    // "G2S_all" is always first, so the option box always offers every option.
    result.add("G2S_all");

    for (final RgsDeviceOption deviceOption : options.getDeviceOptions(dc, di)) {
      // get all the options of the matching groups

      for (final RgsDeviceOption.RgsOptionGroup g : deviceOption.getOptionGroups(gi)) {
        for (final RgsDeviceOption.RgsOptionGroup.RgsOptionItem optionItem : g.getOptions()) {
          result.add(optionItem.getId());
        }
      }
    }

    return result.toArray(new String[0]);
  }

  /**
   * Builds the controls and restores the saved parameter values.
   */
  private void initComponents() {
    // use border layout for space filler

    setLayout(new BorderLayout());

    // ========== build the composite panel to manage the configuration parameters

    // device class combo box
    final List<DeviceClass> deviceClasses = new ArrayList<>(calculateActiveDeviceClasses());

    // Unlike the list panel, ALL is not added to the choices, so a series always names one device
    // class, and an empty device list leaves the box empty.
    jcbDeviceClass = createJComboBox("Device Class : ", deviceClasses.toArray(new DeviceClass[0]), DeviceClass.ALL,
                                     "Device Class");
    jcbDeviceClass.addActionListener(this);

    // device id combo box

    jcbDeviceId = createJComboBox("Starting Device Id : ", new DeviceId[0]);

    jcbDeviceId.addActionListener(this);

    // max devices text box
    maximumDevices = createIntegerTextField("Max Devices : ", 1);

    maximumDevices.addActionListener(this);

    // group id combo box
    jcbGroupId = createJComboBox("Group Id : ");

    jcbGroupId.addActionListener(this);
    // Editable, so a group id not in the option list can still be typed in.
    jcbGroupId.setEditable(true);
    // option id combo box
    jcbOptionId = createJComboBox("Option Id : ");

    jcbOptionId.addActionListener(this);
    // Editable, so an option id not in the option list can still be typed in.
    jcbOptionId.setEditable(true);

    // details check box
    jcbOptionDetail = createJCheckBox(" ", "Option Details", true, "Option Detail");

    // lcp to hold all the configuration items
    final LabeledControlPanel lcp =
        new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                                new Component[] { jcbDeviceClass, jcbDeviceId, maximumDevices, jcbGroupId, jcbOptionId,
                                                  jcbOptionDetail });

    add(LayoutHelper.addTitledBorderTo("Get Option List Details", lcp));

    setPreferredSize(DEFAULT_PREFERRED_SIZE);

    // The boxes must be filled before saved values are restored, so the restored values can be
    // found in them.
    updateGui();

    // Restoring runs from the top down: each selection fires the refill of the next box before
    // that box's saved value is applied.
    String str = getParamValue("Starting Device ID");
    if (str != null) {
      final DeviceId deviceId = DeviceId.getInstance(str);
      jcbDeviceId.setSelectedItem(deviceId);
    }

    str = getParamValue("Maximum number of devices");
    if (str != null) {
      // Saved text is put back as is; the field parses it when its value is read.
      maximumDevices.setText(str);
    }

    str = getParamValue("Option Group ID");
    if (str != null) {
      jcbGroupId.setSelectedItem(str);
    }

    str = getParamValue("Option ID");
    if (str != null) {
      jcbOptionId.setSelectedItem(str);
    }
  }

  /**
   * Refills the device id combo box for the selected device class.
   */
  private void updateDeviceClass() {
    // device class selected so update the device id combo box
    final DeviceClass dc = (DeviceClass) jcbDeviceClass.getSelectedItem();

    // A null selection occurs while the box is being emptied; the refill is skipped in that case.
    if (dc == null) {
      return;
    }

    {
      // Every class lists its devices individually, since a series needs a real starting device.
      jcbDeviceId.removeAllItems();

      if (optionConfigDevice != null) {
        final DeviceIdentifierImpl deviceFilter = new DeviceIdentifierImpl(dc, DeviceId.ALL_DEVICES);
        final Collection<AbstractDevice> devices =
            optionConfigDevice.getDeviceManager().getAllDevices(deviceFilter);

        if (devices != null) {
          for (final AbstractDevice di : devices) {
            jcbDeviceId.addItem(di.getDeviceId());
          }
        }
      }

      // Selecting the first device fires the refill of the group box.
      if (jcbDeviceId.getItemCount() > 0) {
        jcbDeviceId.setSelectedIndex(0);
      }

      jcbDeviceId.setEnabled(true);
    }
  }

  /**
   * Refills the group id combo box for the selected device id.
   */
  private void updateDeviceId() {
    // device id selected so update the group combo box
    final DeviceId di = (DeviceId) jcbDeviceId.getSelectedItem();

    if (di == null) {
      return;
    }

    if (di.equals(DeviceId.ALL_DEVICES)) {
      jcbGroupId.removeAllItems();
      jcbGroupId.addItem("G2S_all");
      jcbGroupId.setSelectedItem("G2S_all");

      jcbGroupId.setEnabled(false);
    } else {
      jcbGroupId.removeAllItems();

      for (final String gi
           : getGroupIdFor((DeviceClass) jcbDeviceClass.getSelectedItem(), (DeviceId) jcbDeviceId.getSelectedItem()))
      {
        jcbGroupId.addItem(gi);
      }

      // Index 0 is always "G2S_all", so a new device starts with every group selected.
      jcbGroupId.setSelectedIndex(0);
      jcbGroupId.setEnabled(true);
    }
  }

  /**
   * Refills the option id combo box for the selected group id.
   */
  private void updateGroupId() {
    // group id selected so update the option combo box
    final String groupId = (String) jcbGroupId.getSelectedItem();

    if (groupId == null) {
      return;
    }

    // The match ignores case, so a typed "g2s_all" also counts as every option.
    if ("G2S_all".equalsIgnoreCase(groupId)) {
      jcbOptionId.removeAllItems();
      jcbOptionId.addItem("G2S_all");
      jcbOptionId.setSelectedItem("G2S_all");

      jcbOptionId.setEnabled(false);
    } else {
      jcbOptionId.removeAllItems();

      for (final String oi : getOptionGroupFor((DeviceClass) jcbDeviceClass.getSelectedItem(),
                                              (DeviceId) jcbDeviceId.getSelectedItem(), groupId))
      {
        jcbOptionId.addItem(oi);
      }

      jcbOptionId.setEnabled(true);
    }
  }

  /**
   * Updates all dependent combo boxes.
   */
  private void updateGui() {
    // The order matters, since each step reads the selection made by the step before it.
    updateDeviceClass();
    updateDeviceId();
    updateGroupId();
  }
}
