package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A player ID was inserted, updated or removed.
 */
public class PlayerMBEvent extends AbstractMBEvent {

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
    public PlayerMBEvent(final MessageBusKey key, final String eventId, final DeviceId idReaderDeviceId, final String idNumber, final String playerId, final IdReaderType idReaderType) {
        // The reader id, ID number, player id and reader type are stored as given, with no null
        // checks.
        super(key, eventId);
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

    /**
     * This field is not final and is set only by the seven-argument constructor. The six-argument
     * constructor leaves it false.
     */
    private boolean idValidExpired;

    /**
     * Creates the event of an ID that was taken out, saying whether it was abandoned (no longer valid).
     *
     * @param key the key
     * @param eventId the eventId
     * @param idReaderDeviceId the ID reader
     * @param idNumber the ID number
     * @param playerId the player
     * @param idReaderType the reader type
     * @param idValidExpired true when the ID is no longer valid
     */
    public PlayerMBEvent(final MessageBusKey key, final String eventId, final DeviceId idReaderDeviceId,
            final String idNumber, final String playerId, final IdReaderType idReaderType,
            final boolean idValidExpired) {
        // The chained constructor assigns every final field, so only the non-final flag can be set
        // after it.
        this(key, eventId, idReaderDeviceId, idNumber, playerId, idReaderType);
        this.idValidExpired = idValidExpired;
    }

    /**
     * This is false for any event made with the six-argument constructor.
     */
    public boolean isIdValidExpired() {
        return this.idValidExpired;
    }
}
