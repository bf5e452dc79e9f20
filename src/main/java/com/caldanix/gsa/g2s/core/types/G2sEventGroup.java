package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The events of one device class, by code. Groups sort by device class.
 */
public final class G2sEventGroup implements Comparable<G2sEventGroup> {

    private final DeviceClass deviceClass;
    private final Map<String, G2sEvent> events = new ConcurrentSkipListMap<>();

    public G2sEventGroup(final DeviceClass deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void addEvent(final G2sEvent event) {
        this.events.put(event.getEventCode(), event);
    }

    @Override
    public int compareTo(final G2sEventGroup other) {
        return this.deviceClass.compareTo(other.deviceClass);
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    /** The event of this code, or null. */
    public G2sEvent getEvent(final String eventCode) {
        return this.events.get(eventCode);
    }

    /** The events, by code. */
    public Collection<G2sEvent> getEvents() {
        return new ArrayList<>(this.events.values());
    }

    public boolean isEventSupported(final String eventCode) {
        return this.events.containsKey(eventCode);
    }
}
