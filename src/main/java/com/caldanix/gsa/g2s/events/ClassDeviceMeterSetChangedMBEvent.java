package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EGM reported class-level device meters (meters of a device class as a whole).
 */
public class ClassDeviceMeterSetChangedMBEvent extends AbstractMBEvent {

    private final List<MeterDeviceMeter> meters = new ArrayList<>();

    /**
     * Creates the event.
     *
     * @param key the EGM
     * @param eventId the G2S event the meters came with
     */
    public ClassDeviceMeterSetChangedMBEvent(final MessageBusKey key, final String eventId) {
        // The event id is the G2S event that all the meters came with, since no entry keeps its
        // own.
        super(key, eventId);
    }

    /**
     * Adds the class-level meters of a device class.
     *
     * @param meter the meters
     */
    public void add(final MeterDeviceMeter meter) {
        this.meters.add(meter);
    }

    public boolean isEmpty() {
        return this.meters.isEmpty();
    }

    public List<MeterDeviceMeter> getDeviceMeters() {
        // A read-only view over the live list, so meters added later show through.
        return Collections.unmodifiableList(this.meters);
    }
}
