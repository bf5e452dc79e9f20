package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * An EGM stopped.
 */
public class EGMStoppedMBEvent extends AbstractMBEvent {

    /**
     * Creates the event.
     *
     * @param key the key
     */
    public EGMStoppedMBEvent(final MessageBusKey key) {
        super(key, "MB_EGM_STOPPED");
    }

    /**
     * Gets the EGM that stopped.
     *
     * @return the EGM id, or null when the key is not an EGM
     */
    public EgmId getEgmId() {
        // The key may be any MessageBusKey. When it is not an EgmId, or is null, this returns
        // null.
        return getKey() instanceof EgmId ? (EgmId) getKey() : null;
    }
}
