package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events an EGM says it supports, as the host's event handler device keeps them: the host subscribes
 * only to these.
 */
public class HostSideSupportedEvents {

    /**
     * A copy-on-write list lets the query loops below iterate without locking while replace runs
     * on another thread; each loop sees the list as it was when the loop began.
     */
    private final List<EventHandlerSupportedEvent> supportedEvents = new CopyOnWriteArrayList<>();

    /**
     * Replaces the supported events.
     *
     * @param events the events the EGM reported
     */
    public void replace(final Collection<? extends EventHandlerSupportedEvent> events) {
        // The clear and the addAll are separate steps, so a query in between sees no events. A
        // null collection makes addAll throw after the clear, leaving the list empty.
        this.supportedEvents.clear();
        this.supportedEvents.addAll(events);
    }

    /**
     * Gets every supported event.
     *
     * @return the events
     */
    public Collection<EventHandlerSupportedEvent> getSupportedEvents() {
        return new ArrayList<>(this.supportedEvents);
    }

    /**
     * Gets the supported events of a device class.
     *
     * @param deviceClass the class
     * @return the events
     */
    public Collection<EventHandlerSupportedEvent> getSupportedEvents(final DeviceClass deviceClass) {
        final List<EventHandlerSupportedEvent> result = new ArrayList<>();
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            // Matches the class exactly: an event reported under the "all" class is not returned
            // for a specific class.
            if (event.getDevice().getDeviceClass().equals(deviceClass)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Gets the supported events of one device.
     *
     * @param device the device
     * @return the events
     */
    public Collection<EventHandlerSupportedEvent> getSupportedEvents(final G2sDeviceIdentifier device) {
        final List<EventHandlerSupportedEvent> result = new ArrayList<>();
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            if (G2sDeviceIdentifier.Utils.equals(event.getDevice(), device)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Tells whether a device supports an event; "all" classes or ids match any.
     *
     * @param device the device
     * @param eventCode the event code
     * @return true when supported
     */
    public boolean isEventSupported(final G2sDeviceIdentifier device, final String eventCode) {
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            final G2sDeviceIdentifier supporter = event.getDevice();
            // The "all" wildcard applies only to the device being asked about. An event the EGM
            // reported with "all" matches only a query whose class and id are equal to it.
            final boolean classMatches = device.getDeviceClass().isAll()
                    || device.getDeviceClass().equals(supporter.getDeviceClass());
            final boolean idMatches = device.getDeviceId().isAll() || device.getDeviceId().equals(supporter.getDeviceId());
            if (classMatches && idMatches && event.getEventCode().equals(eventCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether any supported event belongs to a device class.
     *
     * @param deviceClass the class
     * @return true when the class is known
     */
    public boolean isDeviceClassKnown(final DeviceClass deviceClass) {
        // False while no events have been reported, including before the first replace.
        return !getSupportedEvents(deviceClass).isEmpty();
    }

    @Override
    public String toString() {
        return "HostSideSupportedEvents( events=" + this.supportedEvents.size() + " )";
    }
}
