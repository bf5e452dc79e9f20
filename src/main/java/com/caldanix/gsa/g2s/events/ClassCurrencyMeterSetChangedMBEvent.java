package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The class-level currency meters of an EGM changed.
 */
public class ClassCurrencyMeterSetChangedMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public ClassCurrencyMeterSetChangedMBEvent(final MessageBusKey key) {
        super(key, "ClassCurrencyMeterSetChangedMBEvent");
    }
}
