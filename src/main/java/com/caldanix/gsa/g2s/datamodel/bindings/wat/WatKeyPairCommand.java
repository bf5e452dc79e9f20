package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import java.util.Calendar;

/**
 * The G2S WatKeyPairCommand data, as its attributes are read and written.
 */
public interface WatKeyPairCommand {
    G2sHashAlgorithm getHashType();
    Calendar getKeyPairExpiry();
    G2sKeyPairId getKeyPairId();
    /**
     * Raw key bytes; whether the array is shared is up to the implementation.
     */
    byte[] getKeyValue();
}
