package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * The G2S WatGetKeyPairRequest data, as its attributes are read and written.
 */
public interface WatGetKeyPairRequest {
    /**
     * The hash type and key pair the requester wants, read-only.
     */
    G2sHashAlgorithm getHashType();
    G2sKeyPairId getKeyPairId();
}
