package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The events a schema version defines, grouped by device class.
 */
public final class G2sEventSet {

    private final Map<DeviceClass, G2sEventGroup> groups = new ConcurrentHashMap<>();

    /** Adds an event to the group of its device class. */
    public void add(final G2sEvent event) {
        this.groups.computeIfAbsent(event.getDeviceClass(), G2sEventGroup::new).addEvent(event);
    }

    /** The event of this code, or null. */
    public G2sEvent getEvent(final String eventCode) {
        for (final G2sEventGroup group : this.groups.values()) {
            final G2sEvent event = group.getEvent(eventCode);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    /** The events of a device class, or null when it has none. */
    public G2sEventGroup getEventGroup(final DeviceClass deviceClass) {
        return this.groups.get(deviceClass);
    }

    /** The groups, sorted by device class. */
    public List<G2sEventGroup> getEventGroups() {
        final List<G2sEventGroup> result = new ArrayList<>(this.groups.values());
        Collections.sort(result);
        return result;
    }

    /** Every event. */
    public Collection<G2sEvent> getEvents() {
        final List<G2sEvent> result = new ArrayList<>();
        for (final G2sEventGroup group : getEventGroups()) {
            result.addAll(group.getEvents());
        }
        return result;
    }
}
