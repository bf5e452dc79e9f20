package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

/**
 * The progressive or standalone progressive devices of an EGM changed.
 */
public class ProgressiveChangeMBEvent extends AbstractMBEvent {

    private final Collection<ProgressiveDevice> progressiveDevices;

    private final Collection<SpcDevice> spcDevices;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param progressiveDevices the progressiveDevices
     * @param spcDevices the spcDevices
     */
    public ProgressiveChangeMBEvent(final MessageBusKey key, final Collection<ProgressiveDevice> progressiveDevices, final Collection<SpcDevice> spcDevices) {
        // The event id is always "ProgressiveChangeMBEvent". Both collections are stored by
        // reference, not copied. Nothing here checks them for null or empty.
        super(key, "ProgressiveChangeMBEvent");
        this.progressiveDevices = progressiveDevices;
        this.spcDevices = spcDevices;
    }

    public Collection<ProgressiveDevice> getProgressiveDevices() {
        return this.progressiveDevices;
    }

    public Collection<SpcDevice> getSpcDevices() {
        return this.spcDevices;
    }
}
