package com.caldanix.gsa.messagebus.events;

import com.caldanix.gsa.messagebus.MessageBusKey;

/**
 * An event that carries nothing but its key and event id.
 */
public class SimpleMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key of the bus
     * @param eventId the event id
     */
    public SimpleMBEvent(final MessageBusKey key, final String eventId) {
        // Adds nothing, so a null key is refused here too, by the base constructor.
        super(key, eventId);
    }
}
