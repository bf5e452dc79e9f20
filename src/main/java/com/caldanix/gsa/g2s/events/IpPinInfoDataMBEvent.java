package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.Component;

/**
 * The PIN the player entered, as the components of the entry screen, to validate against the readers.
 */
public class IpPinInfoDataMBEvent extends AbstractMBEvent {

    private final Component[] idReaderComponents;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param idReaderComponents the idReaderComponents
     */
    public IpPinInfoDataMBEvent(final EgmId egmId, final Component[] idReaderComponents) {
        super(egmId, "ip.pinInfoData");
        // Stores the array itself, not a copy. The getter hands out that same array, so a change
        // to it is seen by every holder.
        this.idReaderComponents = idReaderComponents;
    }

    public Component[] getIdReaderComponents() {
        return this.idReaderComponents;
    }
}
