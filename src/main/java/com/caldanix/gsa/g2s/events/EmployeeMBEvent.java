package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * An employee ID was inserted or removed.
 */
public class EmployeeMBEvent extends AbstractMBEvent {

    private final DeviceId idReaderDeviceId;

    private final String idNumber;

    private final String playerId;

    private final IdReaderType idReaderType;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param idReaderDeviceId the idReaderDeviceId
     * @param idNumber the idNumber
     * @param playerId the playerId
     * @param idReaderType the idReaderType
     */
    public EmployeeMBEvent(final MessageBusKey key, final String eventId, final DeviceId idReaderDeviceId, final String idNumber, final String playerId, final IdReaderType idReaderType) {
        // The event id comes from the caller, so this one class carries more than one kind of
        // employee event and the class alone does not tell them apart.
        super(key, eventId);
        // None of the four values is checked; nulls are stored as given.
        this.idReaderDeviceId = idReaderDeviceId;
        this.idNumber = idNumber;
        this.playerId = playerId;
        this.idReaderType = idReaderType;
    }

    public DeviceId getIdReaderDeviceId() {
        return this.idReaderDeviceId;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }
}
