package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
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
 * This class defines the Command Tile Panel for the Option Config Command, GetOptionList.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetOptionList extends CommandTilePanel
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
    // Initialise the common GUI layer before the look and feel is installed and before any control
    // is built.
    CommonGuiFacade.init();
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    // The harness passes a null device, so the device id list stays empty and only the example
    // option list fills the group and option boxes.
    new PnlGetOptionList(null, ExampleOptionConfigEditor.makeOptionConfig(), new ArrayList<AbstractDevice>())
        .executeHarness("Option Config Editor", WIDTH2, HEIGHT2);
  }

  /**
   * Creates a new PnlGetOptionList object.
   *
   * @param device
   *          The device parameter
   * @param activeDevices
   *          The activeDevices parameter
   */
  @ClassUtil.NewInstanceConstructor
  public PnlGetOptionList(final AbstractDevice device, final List<AbstractDevice> activeDevices) {
    // The device must be an RgsOptionConfigDevice; any other type throws ClassCastException here,
    // and a null device throws NullPointerException when its option list is read.
    this((RgsOptionConfigDevice) device, ((RgsOptionConfigDevice) device).getRgsOptionList(), activeDevices);
  }

  /**
   * Creates a new PnlGetOptionList object.
   *
   * @param optionConfigDevice
   *          The device parameter
   * @param options
   *          The options parameter
   * @param theActiveDevices
   *          The activeDevices parameter
   */
  PnlGetOptionList(final RgsOptionConfigDevice optionConfigDevice, final RgsOptionConfigOptionList options,
                   final Collection<AbstractDevice> theActiveDevices) {
    // The superclass is built before the fields are set, so it cannot rely on this panel's
    // controls yet.
    super(optionConfigDevice, OptionConfigGetOptionList.class);

    this.optionConfigDevice = optionConfigDevice;
    // A null option list is replaced by an empty one, so the group and option lookups never have
    // to test for null.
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
    // Each combo box drives only the box below it; the refill of that box fires its own event,
    // which carries the change on down the chain.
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
    setParamValue("Filter Device Class", jcbDeviceClass);
    // The filter values are stored by the same keys that initComponents reads back, so renaming a
    // key loses the saved value.
    setParamValue("Filter Device ID", jcbDeviceId);

    // store the actual param values
    setParamValue("Option Group ID", jcbGroupId);
    setParamValue("Option ID", jcbOptionId);
    setParamValue("Option Detail", jcbOptionDetail);

    // Parameters are saved before the command is built, so the last choice is kept even if
    // building the command fails.
    saveParams();

    final DeviceClass deviceClass = (DeviceClass) jcbDeviceClass.getSelectedItem();
    final DeviceId deviceId = (DeviceId) jcbDeviceId.getSelectedItem();

    final String groupId = (String) jcbGroupId.getSelectedItem();
    final String optionId = (String) jcbOptionId.getSelectedItem();

    final boolean optionDetail = jcbOptionDetail.isSelected();

    // With class ALL and id ALL_DEVICES the filter matches every device.
    final DeviceIdentifierImpl deviceFilter = new DeviceIdentifierImpl(deviceClass, deviceId);

    return new OptionConfigGetOptionList(targetDevice, deviceFilter,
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
    // A tree set removes duplicate classes and keeps them in sorted order, so ten devices of two
    // classes give two entries.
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
    // "G2S_all" is always first, so index 0 means every group, and the list is never empty even
    // when no option matches.
    result.add("G2S_all");

    // A group present on several matching devices appears once per device, because duplicates are
    // not removed.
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
    // "G2S_all" is always first, so the option box always offers every option, even when the group
    // has none.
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
    // ALL goes at the front of the sorted classes so it is the first choice and the default.
    deviceClasses.add(0, DeviceClass.ALL);

    jcbDeviceClass = createJComboBox("Device Class : ", deviceClasses.toArray(new DeviceClass[0]), DeviceClass.ALL,
                                     "Filter Device Class");
    jcbDeviceClass.addActionListener(this);

    // device id combo box

    jcbDeviceId = createJComboBox("Device Id : ", new DeviceId[0]);

    jcbDeviceId.addActionListener(this);

    // group id combo box
    jcbGroupId = createJComboBox("Group Id : ");

    jcbGroupId.addActionListener(this);
    // option id combo box
    jcbOptionId = createJComboBox("Option Id : ");

    jcbOptionId.addActionListener(this);

    // details check box
    jcbOptionDetail = createJCheckBox(" ", "Option Details", true, "Option Detail");

    // lcp to hold all the configuration items
    final LabeledControlPanel lcp =
        new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                                new Component[] { jcbDeviceClass, jcbDeviceId, jcbGroupId, jcbOptionId, jcbOptionDetail });

    // The titled border wraps the whole control panel, which fills the border layout's centre
    // area.
    add(LayoutHelper.addTitledBorderTo("Get Option List Details", lcp));

    setPreferredSize(DEFAULT_PREFERRED_SIZE);

    // The boxes must be filled before saved values are restored, since setSelectedItem on a
    // non-editable box ignores an item that is not in its list.
    updateGui();

    // Restoring runs from the top down: each selection fires the refill of the next box, and that
    // box's saved value is then applied.
    String str = getParamValue("Filter Device ID");
    if (str != null) {
      final DeviceId deviceId = DeviceId.getInstance(str);
      jcbDeviceId.setSelectedItem(deviceId);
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

    if (dc.equals(DeviceClass.ALL)) {
      // Removing items fires selection events, which refill the group and option boxes as part of
      // the cascade.
      jcbDeviceId.removeAllItems();
      jcbDeviceId.addItem(DeviceId.ALL_DEVICES);
      jcbDeviceId.setSelectedItem(DeviceId.ALL_DEVICES);

      // With every class chosen, a single device cannot be picked, so the id box is locked to
      // ALL_DEVICES.
      jcbDeviceId.setEnabled(false);
    } else {
      jcbDeviceId.removeAllItems();

      // With no option config device, as in the test harness, the id box stays empty.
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

      // An empty list is left with no selection, which then leaves the group box unchanged.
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

    // With all devices chosen, the group is fixed to "G2S_all" and cannot be changed.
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

    // The match ignores case, so "g2s_all" also counts as every option.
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

      // No option is preselected here; the combo box selects its first added item, "G2S_all".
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
