package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A game win waits for a handpay key-off.
 */
public class GameWinKeyOffHandpayMBEvent extends AbstractMBEvent {

    private final long timeRemaining;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param timeRemaining the timeRemaining
     */
    public GameWinKeyOffHandpayMBEvent(final MessageBusKey key, final String eventId, final long timeRemaining) {
        // The event id comes from the caller. timeRemaining is stored with no range check, so zero
        // or negative values pass through.
        super(key, eventId);
        this.timeRemaining = timeRemaining;
    }

    public long getTimeRemaining() {
        return this.timeRemaining;
    }
}
