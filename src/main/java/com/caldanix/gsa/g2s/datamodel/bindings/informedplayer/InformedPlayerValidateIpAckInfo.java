package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The host's answer to a PIN validation ({@code validateIpPinAck}): the player and the validation id given when
 * the PIN is right.
 */
public interface InformedPlayerValidateIpAckInfo {

    String getIdNumber();

    IdReaderType getIdReaderType();

    /**
     * The skeleton answers an empty array, not null, when no id was given.
     */
    byte[] getPinValidationId();

    String getPlayerId();
}
