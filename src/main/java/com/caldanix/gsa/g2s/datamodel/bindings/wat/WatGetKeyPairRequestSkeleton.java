package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * Base for WatGetKeyPairRequest data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatGetKeyPairRequestSkeleton implements WatGetKeyPairRequest {
    /**
     * Never assigned in this class, so both getters return null unless a subclass overrides them.
     */
    private G2sHashAlgorithm hashType;
    private G2sKeyPairId keyPairId;

    protected WatGetKeyPairRequestSkeleton() {
    }

    @Override
    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }
}
