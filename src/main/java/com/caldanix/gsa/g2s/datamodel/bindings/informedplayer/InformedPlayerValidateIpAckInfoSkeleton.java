package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * Base for a PIN validation answer: no player and no validation id.
 */
public abstract class InformedPlayerValidateIpAckInfoSkeleton implements InformedPlayerValidateIpAckInfo {

    protected InformedPlayerValidateIpAckInfoSkeleton() {
    }

    @Override
    public String getIdNumber() {
        return "";
    }

    @Override
    public IdReaderType getIdReaderType() {
        // NONE rather than null, so callers can compare it without a null check.
        return IdReaderType.NONE;
    }

    @Override
    public byte[] getPinValidationId() {
        // A new empty array on each call; never null.
        return new byte[0];
    }

    @Override
    public String getPlayerId() {
        return "";
    }
}
