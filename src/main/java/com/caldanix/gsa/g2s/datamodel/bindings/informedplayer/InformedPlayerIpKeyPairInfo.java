package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import java.util.Calendar;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * The key pair that player PINs are hashed with ({@code ipKeyPair}): its id, the ID reader type it serves, the
 * hash, when it expires and the key.
 */
public interface InformedPlayerIpKeyPairInfo {

    G2sHashAlgorithm getHashType();

    IdReaderType getIdReaderType();

    Calendar getKeyPairExpiry();

    /**
     * The id a PIN names in its playerPin, through InformedPlayerPlayerPin.getKeyPairId.
     */
    G2sKeyPairId getKeyPairId();

    byte[] getKeyValue();
}
