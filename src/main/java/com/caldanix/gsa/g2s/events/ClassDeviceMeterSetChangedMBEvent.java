package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The class-level device meters of an EGM changed (event id: the G2S event code).
 */
public class ClassDeviceMeterSetChangedMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     */
    public ClassDeviceMeterSetChangedMBEvent(final MessageBusKey key, final String eventId) {
        super(key, eventId);
    }
}
