package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A meter value to show to the player.
 */
public class MeterValueMBEvent extends AbstractMBEvent {

    private final G2sMeterValue meterValue;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param meterValue the meterValue
     */
    public MeterValueMBEvent(final MessageBusKey key, final String eventId, final G2sMeterValue meterValue) {
        // This is keyed by MessageBusKey with a caller-chosen event id. The meter value is stored
        // by reference with no null check.
        super(key, eventId);
        this.meterValue = meterValue;
    }

    public G2sMeterValue getMeterValue() {
        return this.meterValue;
    }
}
