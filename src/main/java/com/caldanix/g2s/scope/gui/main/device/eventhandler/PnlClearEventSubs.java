/*
 * Shows the event subscriptions the device last reported as a checkbox table, lets the user tick
 * the ones to clear, and turns the ticked rows into a clear-event-subscription command.
 * getMainControl loads and sorts the subscriptions into one list that the table, the
 * select/clear-all buttons, validation and conversion all share. The table model edits the same
 * wrapper objects that the command is later built from. When the device holds no subscription
 * list, an error dialog is shown and the list stays null.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.CaldaNixButtonFactory;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericEntryTable;
import com.caldanix.common.gui.tables.GenericEntryTableModel;
import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlClearEventSubs extends CommandTilePanel implements ConvertedToUseFilingCabinet {
    /**
     * View-group name that binds the annotated getters of the wrapper to this table's columns.
     */
    private static final String CLEAR_OP = "ClearOp";
    private static final long serialVersionUID = 1L;
    private final RgsEventHandlerDevice eventHandlerDevice;
    /**
     * Shared by the table model and this panel; it is null until getMainControl runs, and stays
     * null when the device has no subscription list.
     */
    private List<EventSubscriptionWrapper> list;

    private GenericEntryTable table;

    @ClassUtil.NewInstanceConstructor
    public PnlClearEventSubs(final AbstractDevice device) {
        super(device, EventHandlerClearEventSub.class);
        this.eventHandlerDevice = (RgsEventHandlerDevice) device;
    }

    /**
     * Handles the two toolbar commands, compared case-insensitively, and ignores all others.
     * fireUpdate is needed because the flags are changed on the wrappers directly, not through the
     * table model.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getActionCommand().equalsIgnoreCase("CMD_SELECT")) {
            for (EventSubscriptionWrapper w : list) {
                w.setSelected(true);
            }
            table.fireUpdate();
            return;
        }

        if (e.getActionCommand().equalsIgnoreCase("CMD_CLEAR")) {
            for (EventSubscriptionWrapper w : list) {
                w.setSelected(false);
            }
            table.fireUpdate();
            return;
        }
    }

    @Override
    public JComponent getMainControl() {
        JPanel main = new JPanel(new BorderLayout());
        list = getCurrentSubscriptions();

        // The same list goes to the table and to the custom model, so checkbox edits land on the
        // objects that convertControlToPojo later reads.
        table = new GenericEntryTable(EventSubscriptionWrapper.class, list, CLEAR_OP, new LocalTableModel(EventSubscriptionWrapper.class, list, CLEAR_OP));
        main.add(LayoutHelper.makeToolBar(CaldaNixButtonFactory.SELECT.getInstance("Select All", this), CaldaNixButtonFactory.CLEAR.getInstance("Clear All", this)),
                BorderLayout.NORTH);
        main.add(table, BorderLayout.CENTER);
        return main;
    }

    @Override
    public boolean validateControl() {
        if (list != null) {
            for (EventSubscriptionWrapper e : list) {
                if (e.isSelected()) {
                    return true;
                }
            }
        }
        DialogFacade.alertError(this, "At least one event must be selected.", "Selection Required");
        return false;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
        List<EventHandlerEventSubFilterImpl> events = new ArrayList<EventHandlerEventSubFilterImpl>();
        for (EventSubscriptionWrapper w : list) {
            if (w.isSelected()) {
                events.add(new EventHandlerEventSubFilterImpl(w));
            }
        }
        return new EventHandlerClearEventSub(targetDevice, events);
    }

    /**
     * Returns null after the dialog when no list has been received; otherwise it wraps each
     * subscription and sorts them by class, then ID, then event code.
     */
    private List<EventSubscriptionWrapper> getCurrentSubscriptions() {
        EventHandlerEventSubList e = eventHandlerDevice.getEventSubList();
        if (e == null) {
            DialogFacade.alertError(this, "RGS is not aware of any event subscriptions. Please send a getEventSubscriptions to the EGM to "
                    + "populate our internal tables.", "No Event Subscriptions");
            return null;
        }
        List<EventSubscriptionWrapper> events = new ArrayList<EventSubscriptionWrapper>();
        for (EventHandlerDeviceEventSubscription s : e.getEventSubscriptions()) {
            events.add(new EventSubscriptionWrapper(s));
        }
        Collections.sort(events);
        return events;
    }

    @AnnotationPropertyEditor(hasCustomEditor = true)
    public class EventSubscriptionWrapper extends EventHandlerEventSubFilterImpl implements Comparable<EventSubscriptionWrapper> {

        private boolean selected;

        public EventSubscriptionWrapper(final EventHandlerDeviceEventSubscription s) {
            super(s);
        }

        public EventSubscriptionWrapper(final EventHandlerEventSubFilterImpl event) {
            // Rebuilds the filter from the other filter's class, ID and code.
            super(event.getDevice().getDeviceClass(), event.getDevice().getDeviceId(), event.getEventCode());
        }

        @Override
        public int compareTo(final EventSubscriptionWrapper wrapper) {
            int x = getDevice().getDeviceClass().compareTo(wrapper.getDevice().getDeviceClass());
            if (x != 0) {
                return x;
            }
            x = getDevice().getDeviceId().compareTo(wrapper.getDevice().getDeviceId());
            if (x != 0) {
                return x;
            }
            return getEventCode().compareTo(wrapper.getEventCode());
        }

        @AnnotationPresentation(name = "deviceClass", viewGroup = CLEAR_OP, columnIndex = 1)
        public DeviceClass getDeviceClass() {
            return getDevice().getDeviceClass();
        }

        @AnnotationPresentation(name = "deviceId", viewGroup = CLEAR_OP, columnIndex = 2)
        public DeviceId getDeviceId() {
            return getDevice().getDeviceId();
        }

        @Override
        @AnnotationPresentation(name = "eventCode", viewGroup = CLEAR_OP, columnIndex = 3)
        public String getEventCode() {
            return super.getEventCode();
        }

        /**
         * Column index 0 places the checkbox before the class, ID and code columns at indexes 1 to
         * 3.
         */
        @AnnotationPresentation(name = "Selected", viewGroup = CLEAR_OP, columnIndex = 0)
        public boolean isSelected() {
            return selected;
        }

        /**
         * Primitive overload, used by the select-all and clear-all buttons.
         */
        public void setSelected(final boolean selected) {
            this.selected = selected;
        }

        /**
         * Boxed overload, used by the table model's setValueAt; unboxing a null value throws
         * NullPointerException.
         */
        public void setSelected(final Boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Overrides the generic model so that column 0 is a Boolean, which renders as an editable
     * checkbox, and the other columns are read-only text.
     */
    public class LocalTableModel extends GenericEntryTableModel {
        private static final int COLUMN_0 = 0;
        private static final int COLUMN_1 = 1;
        private static final int COLUMN_2 = 2;
        private static final int COLUMN_3 = 3;
        private static final long serialVersionUID = 1L;

        public LocalTableModel(final Class<?> template, final List<?> list, final String viewGroup) {
            super(template, list, viewGroup);
        }

        @Override
        public Class<?> getColumnClass(final int column) {
            switch (column) {
            case COLUMN_0:
                return Boolean.class;
            default:
                return String.class;
            }
        }

        @Override
        public Object getValueAt(final int row, final int col) {
            // Rows index straight into the shared list, so the table order matches the sorted
            // list.
            EventSubscriptionWrapper s = (EventSubscriptionWrapper) this.getList().get(row);
            switch (col) {
            case COLUMN_0:
                return s.isSelected();
            case COLUMN_1:
                return s.getDevice().getDeviceClass().toDisplayable();
            case COLUMN_2:
                return s.getDevice().getDeviceId().toDisplayable();
            case COLUMN_3:
                return s.getEventCode();
            default:
                // Any column beyond 3 shows "Unknown".
                return "Unknown";
            }
        }

        @Override
        public boolean isCellEditable(final int rowIndex, final int col) {
            switch (col) {
            case COLUMN_0:
                return true;
            default:
                return false;
            }
        }

        @Override
        public void setValueAt(final Object aValue, final int row, final int col) {
            // Only column 0 is written, matching isCellEditable.
            if (col == COLUMN_0) {
                EventSubscriptionWrapper s = (EventSubscriptionWrapper) this.getList().get(row);
                s.setSelected((Boolean) aValue);
            }
        }
    }
}
