/*
 * Builds three linked combo boxes (device class, device ID and event code) from the event handler
 * device's host-side supported events, for subclasses to place in their own layouts.
 * createCommonControls fills the class list, wires the listeners and then restores the saved
 * selections. Picking a class rebuilds the ID list, and picking an ID rebuilds the event-code
 * list, each headed by an "all" entry. The boxes exist only after createCommonControls has run, so
 * the getters return null and the change handlers fail before then.
 */
package com.caldanix.g2s.scope.gui.main.device.eventhandler;

import com.caldanix.g2s.scope.engine.devices.RgsEventHandlerDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.HostSideSupportedEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import uber.prime.utils.CollectionUtil;

public abstract class EventHandlerCommonPanel extends CommandTilePanel {

    /**
     * Keys for the saved selections: read back in createCommonControls and written by subclasses
     * before they save their parameters.
     */
    protected static final String PARAM_DEVICE_CLASS = "Device Class";
    protected static final String PARAM_DEVICE_ID = "Device ID";
    protected static final String PARAM_EVENT_CODE = "Event Code";
    private static final long serialVersionUID = 1L;
    /**
     * Source of every list here, through its host-side supported events.
     */
    private final RgsEventHandlerDevice eventHandlerDevice;
    private JComboBox<DeviceClass> jcbDeviceClass;
    private JComboBox<DeviceId> jcbDeviceId;
    /**
     * Typed Object because it holds both the "G2S_all" String placeholder and wrapped event
     * entries.
     */
    private JComboBox<Object> jcbEventCode;

    protected EventHandlerCommonPanel(final Class<? extends AbstractG2SCommand> commandClass, final RgsEventHandlerDevice eventHandlerDevice) {
        super(eventHandlerDevice, commandClass);
        this.eventHandlerDevice = eventHandlerDevice;
    }

    protected void createCommonControls() {
        // getUniqueDeviceClasses returns a fresh ArrayList, so ALL can be inserted at index 0 to
        // become the first choice.
        List<DeviceClass> deviceClasses = getUniqueDeviceClasses();
        deviceClasses.add(0, DeviceClass.ALL);
        jcbDeviceClass = createJComboBox("Device Class : ", deviceClasses.toArray(new DeviceClass[0]));
        jcbDeviceId = createJComboBox("Device ID : ");
        jcbDeviceId.addItem(DeviceId.ALL_DEVICES);
        jcbEventCode = createJComboBox("Event Code : ");
        jcbEventCode.addItem("G2S_all");
        // Wired only after all three boxes exist, because each handler clears and refills the next
        // box down.
        jcbDeviceClass.addActionListener(e -> deviceClassChanged());
        jcbDeviceId.addActionListener(e -> deviceIdChanged());
        // set Default values from storage
        jcbDeviceClass.setSelectedItem(DeviceClass.getInstance(getParamValue(PARAM_DEVICE_CLASS, DeviceClass.ALL.getFacet())));
        // Each restore is followed by a direct rebuild, so the dependent list holds the restored
        // choice's items before the next restore looks for its item there.
        deviceClassChanged();
        // If the stored ID is not in the rebuilt list, the uneditable combo keeps its current
        // selection, ALL_DEVICES.
        jcbDeviceId.setSelectedItem(DeviceId.getInstance(getParamValue(PARAM_DEVICE_ID, DeviceId.ALL_DEVICES.getValue())));
        deviceIdChanged();
        String eventCode = getParamValue(PARAM_EVENT_CODE, "G2S_all");
        jcbEventCode.setSelectedItem(getParamValue(PARAM_EVENT_CODE, "G2S_all"));
        // Matches by prefix against each entry's "code - text" display, and the first hit wins;
        // entries are sorted by code, so a stored value "AB" would select "AB - text" ahead of
        // "ABC - text".
        for (int i = 0; i < jcbEventCode.getItemCount(); i++) {
            Object obj = jcbEventCode.getItemAt(i);
            if (obj.toString().startsWith(eventCode)) {
                jcbEventCode.setSelectedItem(obj);
                break;
            }
        }
    }

    /**
     * For ALL only ALL_DEVICES is offered, because IDs are looked up per class; the selection is
     * then reset to ALL_DEVICES, which in turn rebuilds the event list.
     */
    protected void deviceClassChanged() {
        DeviceClass selectedClass = (DeviceClass) jcbDeviceClass.getSelectedItem();
        jcbDeviceId.removeAllItems();
        jcbDeviceId.addItem(DeviceId.ALL_DEVICES);
        if (!selectedClass.equals(DeviceClass.ALL)) {
            for (DeviceId did : getUniqueDeviceIdFor(selectedClass)) {
                jcbDeviceId.addItem(did);
            }
        }
        jcbDeviceId.setSelectedItem(DeviceId.ALL_DEVICES);
    }

    protected void deviceIdChanged() {
        DeviceClass selectedClass = (DeviceClass) jcbDeviceClass.getSelectedItem();
        DeviceId selectedId = (DeviceId) jcbDeviceId.getSelectedItem();
        jcbEventCode.removeAllItems();
        jcbEventCode.addItem("G2S_all");
        // Guards against a null selection, as when the ID list has just been emptied; any specific
        // ID lists its class's events, and ALL_DEVICES lists only the placeholder.
        if (selectedId != null && !selectedId.equals(DeviceId.ALL_DEVICES)) {
            for (EventHandlerSupportedEventImpl se : getSupportedEventsFor(selectedClass, selectedId)) {
                // Wrapped so the entry shows "code - text" and can be matched against stored
                // strings.
                jcbEventCode.addItem(new EventHandlerSupportedEventImplLocal(se));
            }
        }
        // Resets to the placeholder; createCommonControls re-applies the saved code after this
        // call.
        jcbEventCode.setSelectedItem("G2S_all");
    }

    /**
     * Keeps events whose class equals cls and, unless did is the "all" ID, whose ID equals did;
     * each is copied into a new EventHandlerSupportedEventImpl. Returns an empty array when
     * nothing matches.
     */
    protected EventHandlerSupportedEventImpl[] getSupportedEventsFor(final DeviceClass cls, final DeviceId did) {
        HostSideSupportedEvents e = eventHandlerDevice.getHostSideSupportedEvents();
        List<EventHandlerSupportedEventImpl> events = new ArrayList<EventHandlerSupportedEventImpl>();
        for (EventHandlerSupportedEvent supportedEvent : e.getSupportedEvents()) {
            if (supportedEvent.getDevice().getDeviceClass().equals(cls) && (did.isAll() || supportedEvent.getDevice().getDeviceId().equals(did))) {
                events.add(new EventHandlerSupportedEventImpl(supportedEvent));
            }
        }
        // Sort the events into order so the list is nice
        Collections.sort(events, (e1, e2) -> {
            return e1.getEventCode().compareTo(e2.getEventCode());
        });
        return events.toArray(new EventHandlerSupportedEventImpl[0]);
    }

    protected Collection<DeviceId> getUniqueDeviceIdFor(final DeviceClass deviceClass) {
        HostSideSupportedEvents e = eventHandlerDevice.getHostSideSupportedEvents();
        // Collected into a set so that an ID shared by several supported events is listed once.
        Set<DeviceId> devices = CollectionUtil.newTreeSet("devices", DeviceId.class);
        for (EventHandlerSupportedEvent supportedEvent : e.getSupportedEvents(deviceClass)) {
            devices.add(supportedEvent.getDevice().getDeviceId());
        }
        return devices;
    }

    RgsEventHandlerDevice getEventHandlerDevice() {
        return eventHandlerDevice;
    }

    /**
     * Package-private so that subclasses in this package can lay out and read the boxes; these
     * return null until createCommonControls runs.
     */
    JComboBox<DeviceClass> getJcbDeviceClass() {
        return jcbDeviceClass;
    }

    JComboBox<DeviceId> getJcbDeviceId() {
        return jcbDeviceId;
    }

    JComboBox<Object> getJcbEventCode() {
        return jcbEventCode;
    }

    private List<DeviceClass> getUniqueDeviceClasses() {
        HostSideSupportedEvents e = eventHandlerDevice.getHostSideSupportedEvents();
        // Deduplicates classes, then copies them into a new mutable list so that
        // createCommonControls can prepend ALL.
        Set<DeviceClass> classes = CollectionUtil.newTreeSet("classes", DeviceClass.class);
        for (EventHandlerSupportedEvent supportedEvent : e.getSupportedEvents()) {
            classes.add(supportedEvent.getDevice().getDeviceClass());
        }
        return new ArrayList<DeviceClass>(classes);
    }

    /**
     * Event entry for the code combo: displays "code - text" and can compare equal to a String, so
     * stored text can select it.
     */
    private class EventHandlerSupportedEventImplLocal extends EventHandlerSupportedEventImpl {

        EventHandlerSupportedEventImplLocal(final EventHandlerSupportedEventImpl supportedEvent) {
            super(supportedEvent);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            // Against a String, two values are equal when both start with "G2S_all"; otherwise the
            // String must equal the full "code - text" display exactly.
            if (obj instanceof String) {
                String str = (String) obj;
                if (str.startsWith("G2S_all") && this.toString().startsWith("G2S_all")) {
                    return true;
                }
                return this.toString().equals(str);
            }
            // Any other non-event object is unequal; event objects fall back to the parent's
            // equality.
            if (!(obj instanceof EventHandlerSupportedEventImpl)) {
                return false;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int retval = 17;
            // Derived only from the parent's hash; a parent hash h gives 17*37 + h = 629 + h.
            retval = retval * 37 + super.hashCode();
            return retval;
        }

        @Override
        public String toString() {
            return getEventCode() + " - " + getEventText();
        }
    }
}
