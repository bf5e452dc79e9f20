package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The EGM reported class-level wager category meters.
 */
public class ClassWagerMeterSetChangedMBEvent extends AbstractMBEvent {

    private final List<MeterWagerMeter> meters = new ArrayList<>();

    /**
     * Creates the event.
     *
     * @param key the EGM
     */
    public ClassWagerMeterSetChangedMBEvent(final MessageBusKey key) {
        // A fixed id, the same for every instance. The G2S event the meters came with is not kept
        // here.
        super(key, "ClassWagerMeterSetChangedMBEvent");
    }

    /**
     * Adds the class-level meters of a device class.
     *
     * @param meter the meters
     */
    public void add(final MeterWagerMeter meter) {
        this.meters.add(meter);
    }

    public boolean isEmpty() {
        return this.meters.isEmpty();
    }

    public List<MeterWagerMeter> getWagerMeters() {
        // A read-only view over the live list, so meters added later show through.
        return Collections.unmodifiableList(this.meters);
    }
}
