package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * A PIN validation answer held by value.
 */
public class InformedPlayerValidateIpAckInfoImpl extends InformedPlayerValidateIpAckInfoSkeleton {

    private final String idNumber;
    private final String playerId;
    private final IdReaderType idReaderType;
    private final byte[] pinValidationId;

    public InformedPlayerValidateIpAckInfoImpl(final String idNumber, final String playerId, final IdReaderType idReaderType,
        final byte[] pinValidationId) {
        this.idNumber = idNumber;
        this.playerId = playerId;
        this.idReaderType = idReaderType;
        // The id is copied on the way in and again on the way out, so the caller cannot change the
        // held id. A null pinValidationId throws here.
        this.pinValidationId = pinValidationId.clone();
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public byte[] getPinValidationId() {
        // A new copy on every call.
        return this.pinValidationId.clone();
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }
}
