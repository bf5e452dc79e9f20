package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The host keyed off a handpay remotely.
 */
public class SetRemoteKeyOffMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public SetRemoteKeyOffMBEvent(final MessageBusKey key) {
        // This event has no payload. Its event id is always "SetRemoteKeyOffMBEvent".
        super(key, "SetRemoteKeyOffMBEvent");
    }
}
