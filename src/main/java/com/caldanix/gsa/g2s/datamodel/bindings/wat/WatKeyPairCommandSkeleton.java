package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import java.util.Calendar;

/**
 * Base for WatKeyPairCommand data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatKeyPairCommandSkeleton implements WatKeyPairCommand {
    /**
     * Never assigned here, so the getters give null unless they are overridden.
     */
    private G2sHashAlgorithm hashType;
    private Calendar keyPairExpiry;
    private G2sKeyPairId keyPairId;
    private byte[] keyValue;

    protected WatKeyPairCommandSkeleton() {
    }

    @Override
    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    @Override
    public Calendar getKeyPairExpiry() {
        return this.keyPairExpiry;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    /**
     * Hands out the stored array itself, so a caller that changes its bytes changes what later
     * calls return.
     */
    @Override
    public byte[] getKeyValue() {
        return this.keyValue;
    }
}
