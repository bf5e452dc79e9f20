package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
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

    /**
     * Gets the EGM whose descriptor list processing stopped.
     *
     * @return the EGM, or null when the key is not an EGM id
     */
    public EgmId getEgmId() {
        // The key can be any MessageBusKey, so it is not always an EgmId. A key of another type,
        // or a null key, gives null instead of a ClassCastException.
        return getKey() instanceof EgmId ? (EgmId) getKey() : null;
    }
}
