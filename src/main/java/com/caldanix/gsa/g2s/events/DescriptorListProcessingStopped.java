package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The host finished processing the descriptor list of an EGM.
 */
public class DescriptorListProcessingStopped extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public DescriptorListProcessingStopped(final MessageBusKey key) {
        super(key, "DescriptorListProcessingStopped");
    }
}
