package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Clears the event snapshots kept for comparison.
 */
public class ClearEventCompareMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public ClearEventCompareMBEvent(final MessageBusKey key) {
        // The event id is a fixed literal, so renaming the class does not change it.
        super(key, "ClearEventCompareMBEvent");
    }
}
