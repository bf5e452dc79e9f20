package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * An end-of-day meter trigger fired.
 */
public class EodTriggerMBEvent extends AbstractMBEvent {

    private final String eventCode;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param eventCode the eventCode
     */
    public EodTriggerMBEvent(final MessageBusKey key, final String eventId, final String eventCode) {
        // The event id and the event code are separate: the id comes from the caller, and the code
        // is only stored.
        super(key, eventId);
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return this.eventCode;
    }
}
