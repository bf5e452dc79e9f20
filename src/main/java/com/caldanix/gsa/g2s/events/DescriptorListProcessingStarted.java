package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The host started to process the descriptor list of an EGM.
 */
public class DescriptorListProcessingStarted extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public DescriptorListProcessingStarted(final MessageBusKey key) {
        // The event id is the class name written as a literal, so it does not follow a rename.
        super(key, "DescriptorListProcessingStarted");
    }
}
