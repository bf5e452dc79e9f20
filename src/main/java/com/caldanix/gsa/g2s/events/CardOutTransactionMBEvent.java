package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderDeviceStatus;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A card left an ID reader: the reader status after the removal.
 */
public class CardOutTransactionMBEvent extends AbstractMBEvent {

    /**
     * The reader status as reported after the card was removed.
     */
    private final IdReaderDeviceStatus status;

    private final DeviceId idReaderId;

    private final IdReaderType idReaderType;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param status the status
     * @param idReaderId the idReaderId
     * @param idReaderType the idReaderType
     */
    public CardOutTransactionMBEvent(final EgmId egmId, final IdReaderDeviceStatus status, final DeviceId idReaderId, final IdReaderType idReaderType) {
        // A fixed id shared by every card-out event, paired with "idReader.cardIn".
        super(egmId, "idReader.cardOut");
        this.status = status;
        this.idReaderId = idReaderId;
        this.idReaderType = idReaderType;
    }

    public IdReaderDeviceStatus getStatus() {
        return this.status;
    }

    public DeviceId getIdReaderId() {
        return this.idReaderId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }
}
