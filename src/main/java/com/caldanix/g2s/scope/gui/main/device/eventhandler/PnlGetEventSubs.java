/*
 * Builds the panel that composes an event-handler get-event-subscriptions command from the events
 * the device reports as host-side supported. getMainControl builds a sorted wrapper list, a
 * check-box tree grouped by device class, then device id, then event, and the option checkboxes;
 * it must run first because it sets every field the later methods read. validateControl requires
 * either Select All or at least one checked event node, and convertControlToPojo saves the options
 * and turns the ALL filter or the checked tree events into the command. Each tree helper reads the
 * supported events from the device again.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.jidesoft.swing.CheckBoxTree;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericEntryTable;
import com.caldanix.common.gui.tables.GenericEntryTableModel;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.HostSideSupportedEvents;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * The Get Event Subscriptions Panel.
 * <p> This panel allows the user to retrieve a report about either Forced Event Subscriptions and/or Current Host Event Subscriptions.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlGetEventSubs extends CommandTilePanel implements ConvertedToUseFilingCabinet {

  private static final long serialVersionUID = 1L;

  /**
   * Set once in the constructor, which casts the given device, so a device of any other type
   * throws ClassCastException there.
   */
  private final RgsEventHandlerDevice eventHandlerDevice;

  private JCheckBox getForcedSubs;
  private JCheckBox getHostSubs;
  /**
   * Wrapper list filled by getMainControl; the table and its model are both built over this same
   * list.
   */
  private List<EventHandlerSupportedEventWrapper> list;
  private JCheckBox selectAll;
  private GenericEntryTable table;
  /**
   * Check-box tree whose checked event nodes become the request filters when Select All is off.
   */
  private CheckBoxTree tree;

  /**
   * Instantiates a new this class.
   *
   * @param device the device
   */
  @ClassUtil.NewInstanceConstructor
  public PnlGetEventSubs(final AbstractDevice device) {
    super(device, EventHandlerGetEventSub.class);

    this.eventHandlerDevice = (RgsEventHandlerDevice) device;
  }
  
  /** {@inheritDoc} */
  @Override
  public JComponent getMainControl() {
    final JPanel main = new JPanel(new BorderLayout());
    // Built before the table because the table and its model take this list.
    this.list = this.getPossibleSubscriptions();

    final DefaultMutableTreeNode root = this.getSubscriptionTree();
    this.tree = new CheckBoxTree(root);
    
    // The view group "SetOp" matches the viewGroup on the wrapper's isSelected annotation.
    this.table = new GenericEntryTable(EventHandlerSupportedEventWrapper.class, this.list, "SetOp", new LocalTableModel(EventHandlerSupportedEventWrapper.class, this.list, "SetOp") );

    this.getForcedSubs = this.createJCheckBox("Get Forced Subs", "Get Forced Subs", true, "Get Forced Subs");
    this.getHostSubs = this.createJCheckBox("Get Host Subs", "Get Host Subs", true, "Get Host Subs");
    this.selectAll = new JCheckBox("Select All");
    // The table is enabled only while Select All is unchecked, since Select All makes any
    // per-event choice irrelevant.
    this.selectAll.addActionListener((e) -> {
            PnlGetEventSubs.this.getTable().getTable().setEnabled(!PnlGetEventSubs.this.getSelectAll().isSelected());
    });
    // Starts unchecked, so the table starts enabled and the tree selection is what counts by
    // default.
    this.selectAll.setSelected(false);

    // Options sit at the top and the tree fills the centre.
    main.add(LayoutHelper.addTitledBorderTo("Options", LayoutHelper.placeInVerticalGrid(this.getForcedSubs, this.getHostSubs, this.selectAll)), BorderLayout.NORTH);

    main.add(this.tree, BorderLayout.CENTER);

    return main;
  }

  /** {@inheritDoc} */
  @Override
  public boolean validateControl() {
    // With Select All checked, the tree selection is not examined at all.
    if (this.selectAll.isSelected()) {
      return super.validateControl();
    } else if (this.getSelectedObjects().isEmpty()) {
      DialogFacade.alertError(this, "You must check 'Select All' OR select at least one G2S Event.  Please try again.", "Missing Information");
      return false;
    }

    return super.validateControl();
  }

  /** {@inheritDoc} */
  @Override
  protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
    // Current checkbox states are recorded as parameters before saveParams persists them.
    this.setParamValue("Get Forced Subs", this.getForcedSubs);
    this.setParamValue("Get Host Subs", this.getHostSubs);
    this.saveParams();

    final List<EventHandlerEventSubFilter> events = new ArrayList<EventHandlerEventSubFilter>();

    // Select All sends the single ALL filter and ignores whatever is checked in the tree.
    if (this.selectAll.isSelected()) {
      events.add(EventHandlerEventSubFilter.ALL);
    } else {
      // The checked event objects are passed on as filters as they are.
      events.addAll(this.getSelectedObjects());
    }

    return new EventHandlerGetEventSub(targetDevice, this.getForcedSubs.isSelected(), this.getHostSubs.isSelected(), events);
  }

  /**
   * Gets the select all.
   *
   * @return the select all
   */
  JCheckBox getSelectAll() {
    return this.selectAll;
  }

  /**
   * Gets the table.
   *
   * @return the table
   */
  GenericEntryTable getTable() {
    return this.table;
  }

  /**
   * Builds a sorted list of the host-side supported events, plus one "G2S_all" entry per device.
   *
   * @return the possible subscriptions
   */
  private List<EventHandlerSupportedEventWrapper> getPossibleSubscriptions() {
    // If the device has no host-side event list, the user is alerted and an empty list is
    // returned.
    final HostSideSupportedEvents e = this.eventHandlerDevice.getHostSideSupportedEvents();
    if (e == null) {
      DialogFacade.alertError(this, "There are no events reported.", "No Data");
      return new ArrayList<EventHandlerSupportedEventWrapper>();
    }

    final List<EventHandlerSupportedEventWrapper> events = new ArrayList<EventHandlerSupportedEventWrapper>();
    // The key is the device class facet joined to the device id value, so each device gets one
    // entry and a later event from the same device overwrites the earlier one; three events from
    // one device leave one map entry.
    final Map<String, EventHandlerSupportedEvent> devices = CollectionUtil.<String, EventHandlerSupportedEvent> newMap("devices", String.class);
    for (final EventHandlerSupportedEvent supportedEvent : e.getSupportedEvents()) {
      events.add(new EventHandlerSupportedEventWrapper(supportedEvent));
      devices.put(supportedEvent.getDevice().getDeviceClass().getFacet() + supportedEvent.getDevice().getDeviceId().getValue(), supportedEvent);
    }
    
    for (EventHandlerSupportedEvent  s : devices.values()) {
      // Adds one wrapper per device with code "G2S_all" and empty text, through the second
      // constructor.
      events.add(new EventHandlerSupportedEventWrapper(s, "G2S_all"));
    }
    
    // Sorts by the natural ordering the wrappers inherit from EventHandlerSupportedEventImpl.
    Collections.sort(events);
    return events;
  }
  
  private Collection<EventHandlerSupportedEventImpl> getSelectedObjects() {
    List<EventHandlerSupportedEventImpl> result = new ArrayList<EventHandlerSupportedEventImpl>();
    
    // Breadth-first walk of the whole tree; only event leaves hold EventHandlerSupportedEventImpl,
    // while the root holds a String and inner nodes hold DeviceClass or DeviceId, so those are
    // skipped.
    Enumeration<TreeNode> e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject() instanceof EventHandlerSupportedEventImpl) {
        // With digIn true, JIDE's selection model also counts a path whose ancestor is checked, so
        // checking a device class node selects every event beneath it.
        if (tree.getCheckBoxTreeSelectionModel().isPathSelected(new TreePath(node.getPath()), true)) {
          result.add((EventHandlerSupportedEventImpl) node.getUserObject());
        }
      }
    }
    
    return result;
  }
  
  private DefaultMutableTreeNode getSubscriptionTree() {
    // Three levels under the root: device class, then device id, then event.
    final DefaultMutableTreeNode root  = new DefaultMutableTreeNode("All Events");
    
    // Yields no classes when the device reports nothing, so the root is then left without
    // children.
    for (DeviceClass cls : this.getUniqueDeviceClasses()) {
      DefaultMutableTreeNode clsNode = new DefaultMutableTreeNode(cls);
      for (DeviceId did : this.getUniqueDeviceIdFor(cls)) {
        DefaultMutableTreeNode didNode = new DefaultMutableTreeNode(did);
        for (EventHandlerSupportedEventImpl event : this.getSupportedEventsFor(cls, did)) {
          DefaultMutableTreeNode eventNode = new DefaultMutableTreeNode(event);
          didNode.add(eventNode);
        }
        clsNode.add(didNode);
      }
      root.add(clsNode);
    }
    
    return root;
  }
  
  /**
   * Collects the events matching both the class and the id, sorted by event code, for one device
   * node in the tree.
   */
  private EventHandlerSupportedEventImpl[] getSupportedEventsFor(final DeviceClass cls, final DeviceId did) {
    final HostSideSupportedEvents e = this.eventHandlerDevice.getHostSideSupportedEvents();
    final List<EventHandlerSupportedEventImpl> events = new ArrayList<EventHandlerSupportedEventImpl>();
    for (final EventHandlerSupportedEvent subscription : e.getSupportedEvents()) {
      if (subscription.getDevice().getDeviceClass().equals(cls) && subscription.getDevice().getDeviceId().equals(did)) {
        // The anonymous subclass only changes toString so the tree node shows "[code] text", for
        // example "[G2S_EHE101] Event text".
        events.add(new EventHandlerSupportedEventImpl(subscription) {
          @Override
          public String toString() {
            return "[" + this.getEventCode() + "] " + this.getEventText();
          }
        });
      }
    }
    
    Collections.sort(events, Comparator.comparing(EventHandlerSupportedEventImpl::getEventCode));

    return events.toArray(new EventHandlerSupportedEventImpl[0]);
  }
  
  private DeviceClass[] getUniqueDeviceClasses() {
    final HostSideSupportedEvents e = this.eventHandlerDevice.getHostSideSupportedEvents();
    if (e == null) {
      return new DeviceClass[0];
    }

    // A tree set drops duplicate classes and keeps them in sorted order.
    final Set<DeviceClass> classes = CollectionUtil.<DeviceClass> newTreeSet("classes", DeviceClass.class);
    // A null event list is treated as having no classes.
    if (e.getSupportedEvents() != null) {
      for (final EventHandlerSupportedEvent s : e.getSupportedEvents()) {
          classes.add(s.getDevice().getDeviceClass());
      }
    }

    return classes.toArray(new DeviceClass[0]);
  }

  private DeviceId[] getUniqueDeviceIdFor(final DeviceClass deviceClass) {
    final HostSideSupportedEvents e = this.eventHandlerDevice.getHostSideSupportedEvents();

    // Only ids of the given class are collected; the tree set removes duplicates and sorts them.
    final Set<DeviceId> devices = CollectionUtil.<DeviceId> newTreeSet("devices", DeviceId.class);
    for (EventHandlerSupportedEvent s : e.getSupportedEvents(deviceClass)) {
      devices.add(s.getDevice().getDeviceId());
    }

    return devices.toArray(new DeviceId[0]);
  }

  /**
   * The Class EventHandlerSupportedEventWrapper.
   */
  public class EventHandlerSupportedEventWrapper extends EventHandlerSupportedEventImpl {
    
  /**
   * Backs the editable Selected column of the table model.
   */
  private boolean selected;

    /**
     * Instantiates a new event handler supported event wrapper.
     *
     * @param event the event
     */
    EventHandlerSupportedEventWrapper(final EventHandlerSupportedEvent event) {
      // Copies the class, id, code and text of the given event.
      super(event.getDevice().getDeviceClass(), event.getDevice().getDeviceId(), event.getEventCode(), event.getEventText());
    }
    
    EventHandlerSupportedEventWrapper(final EventHandlerSupportedEvent event, final String eventCode) {
      // Keeps the event's device but uses the caller's code with empty text, as for the per-device
      // "G2S_all" entry.
      super(event.getDevice(), eventCode, "");
    }

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    @AnnotationPresentation(name = "Selected", viewGroup = "SetOp")
    public boolean isSelected() {
      return this.selected;
    }

    /**
     * Sets the selected.
     *
     * @param selected the new selected
     */
    public void setSelected(final boolean selected) {
      this.selected = selected;
    }

    /**
     * Sets the selected.
     *
     * @param selected the new selected
     */
    public void setSelected(final Boolean selected) {
      // Auto-unboxing means a null argument throws NullPointerException; setValueAt calls this
      // overload.
      this.selected = selected;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
      // Same "[code] text" format as the tree's event nodes.
      return "[" + this.getEventCode() + "] " + this.getEventText();
    }
  }

  /**
   * The Class LocalTableModel.
   */
  public static class LocalTableModel extends GenericEntryTableModel {
    
    /**
     * Column indices: 0 Selected, 1 device id, 2 device class, 3 event code.
     */
    private static final int COLUMN_0 = 0;
    
    private static final int COLUMN_1 = 1;
    
    private static final int COLUMN_2 = 2;
    
    private static final int COLUMN_3 = 3;
    
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new local table model.
     *
     * @param template the template
     * @param list the list
     * @param viewGroup the view group
     */
    LocalTableModel(final Class<?> template, final List<?> list, final String viewGroup) {
      super(template, list, viewGroup);
    }

    /** {@inheritDoc} */
    @Override
    public Class<?> getColumnClass(final int column) {
      // Reporting Boolean for column 0 lets the table show a checkbox; every other column is text.
      Class<?> c;
      switch (column) {
        case COLUMN_0:
          c = Boolean.class;
          break;
        default:
          c = String.class;
          break;
      }

      return c;
    }

    /** {@inheritDoc} */
    @Override
    public Object getValueAt(final int row, final int col) {
      // Row index maps straight onto the list index, so rows follow the list's sorted order.
      final EventHandlerSupportedEventWrapper s = (EventHandlerSupportedEventWrapper) this.getList().get(row);

      Object o;
      switch (col) {
        case COLUMN_0: // Selected
          o = (s.isSelected());
          break;
        case COLUMN_1: // Device Id
          o = s.getDeviceId().toDisplayable();
          break;
        case COLUMN_2: // Device class
          o = s.getDeviceClass().toDisplayable();
          break;
        case COLUMN_3: // Event Code
          o = s.getEventCode();
          break;
        default:
          // Any column past 3 shows "Unknown".
          o = "Unknown";
      }

      return o;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(final int rowIndex, final int col) {
      boolean editable;
      switch (col) {
        // Only the Selected column accepts edits.
        case COLUMN_0:
          editable = true;
          break;
        default:
          editable = false;
          break;
      }

      return editable;
    }

    /** {@inheritDoc} */
    @Override
    public void setValueAt(final Object aValue, final int row, final int col) {
      // Writes to any other column are ignored.
      if (col != COLUMN_0) {
        return;
      }

      final EventHandlerSupportedEventWrapper s = (EventHandlerSupportedEventWrapper) this.getList().get(row);
      // The cast selects the Boolean overload of setSelected.
      s.setSelected((Boolean) aValue);
    }
  }
}
