package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * An instant message to show to the player.
 */
public class SendIMMBEvent extends AbstractMBEvent {

    private final String message;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param message the message
     */
    public SendIMMBEvent(final MessageBusKey key, final String eventId, final String message) {
        // This is keyed by MessageBusKey with a caller-chosen event id. The message is stored as
        // given, with no null or length check.
        super(key, eventId);
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
