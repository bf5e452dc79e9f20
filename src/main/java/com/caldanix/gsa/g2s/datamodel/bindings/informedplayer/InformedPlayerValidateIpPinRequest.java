package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import java.util.Collection;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * A player's request to validate a PIN ({@code validateIpPin}): the player's id and the PINs entered, one per key
 * pair.
 */
public interface InformedPlayerValidateIpPinRequest {

    String getIdNumber();

    IdReaderType getIdReaderType();

    String getPlayerId();

    /**
     * Each PIN carries its own reader type and key pair id, separate from the reader type of the
     * request.
     */
    Collection<? extends InformedPlayerPlayerPin> getPlayerPins();

    /**
     * One PIN as entered ({@code playerPin}): the key pair it was hashed with and the hash.
     */
    interface InformedPlayerPlayerPin {

        String getAuthCode();

        IdReaderType getIdReaderType();

        G2sKeyPairId getKeyPairId();
    }
}
