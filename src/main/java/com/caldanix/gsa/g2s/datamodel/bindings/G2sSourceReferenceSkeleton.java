package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for G2sSourceReference data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class G2sSourceReferenceSkeleton implements G2sSourceReference {
    /**
     * Objects start null and numbers 0. A subclass gives other values by overriding the getters.
     */
    private G2sMeterValue cashableAmount;
    private G2sDeviceIdentifier device;
    private long logSequence;
    private G2sMeterValue nonCashableAmount;
    private G2sMeterValue promoAmount;
    private long transactionId;

    protected G2sSourceReferenceSkeleton() {
    }

    @Override
    public G2sMeterValue getCashableAmount() {
        return this.cashableAmount;
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    @Override
    public long getLogSequence() {
        return this.logSequence;
    }

    @Override
    public G2sMeterValue getNonCashableAmount() {
        return this.nonCashableAmount;
    }

    @Override
    public G2sMeterValue getPromoAmount() {
        return this.promoAmount;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }
}
