package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The host acknowledged a progressive commit.
 */
public class ProgressiveCommitAckMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public ProgressiveCommitAckMBEvent(final MessageBusKey key) {
        // This event carries no data beyond the key. Its event id is always
        // "ProgressiveCommitAckMBEvent".
        super(key, "ProgressiveCommitAckMBEvent");
    }
}
