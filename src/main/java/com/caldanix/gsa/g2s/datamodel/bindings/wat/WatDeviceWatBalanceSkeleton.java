package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for WatDeviceWatBalance data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class WatDeviceWatBalanceSkeleton implements WatDeviceWatBalance {
    /**
     * Nothing in this class assigns these fields, so unless a subclass overrides a getter it
     * returns null, or false for isFrozen.
     */
    private String accountId;
    private G2sMeterValue cashableAmount;
    private boolean frozen;
    private String idNumber;
    private IdReaderType idReaderType;
    private G2sMeterValue nonCashableAmount;
    private String playerId;
    private G2sMeterValue promoAmount;

    protected WatDeviceWatBalanceSkeleton() {
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    /**
     * Returns the stored meter value itself, not a copy.
     */
    @Override
    public G2sMeterValue getCashableAmount() {
        return this.cashableAmount;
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
    public G2sMeterValue getNonCashableAmount() {
        return this.nonCashableAmount;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    @Override
    public G2sMeterValue getPromoAmount() {
        return this.promoAmount;
    }

    @Override
    public boolean isFrozen() {
        return this.frozen;
    }
}
