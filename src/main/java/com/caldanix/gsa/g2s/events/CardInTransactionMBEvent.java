package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.idreader.IdReaderSetIdValidationInfo;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A card was inserted in an ID reader and the host sent its validation information.
 */
public class CardInTransactionMBEvent extends AbstractMBEvent {

    /**
     * The validation information the host sent, held as given.
     */
    private final IdReaderSetIdValidationInfo validationInfo;

    private final DeviceId idReaderId;

    private final IdReaderType idReaderType;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param validationInfo the validationInfo
     * @param idReaderId the idReaderId
     * @param idReaderType the idReaderType
     */
    public CardInTransactionMBEvent(final EgmId egmId, final IdReaderSetIdValidationInfo validationInfo, final DeviceId idReaderId, final IdReaderType idReaderType) {
        // Every instance has the same event id, so this id is what sets card-in apart from
        // card-out on the bus.
        super(egmId, "idReader.cardIn");
        this.validationInfo = validationInfo;
        this.idReaderId = idReaderId;
        this.idReaderType = idReaderType;
    }

    public IdReaderSetIdValidationInfo getValidationInfo() {
        return this.validationInfo;
    }

    public DeviceId getIdReaderId() {
        return this.idReaderId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }
}
