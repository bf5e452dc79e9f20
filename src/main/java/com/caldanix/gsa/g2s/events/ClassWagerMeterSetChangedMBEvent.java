package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The class-level wager meters of an EGM changed.
 */
public class ClassWagerMeterSetChangedMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public ClassWagerMeterSetChangedMBEvent(final MessageBusKey key) {
        super(key, "ClassWagerMeterSetChangedMBEvent");
    }
}
