package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import java.util.Calendar;

/**
 * Base for SpcLevelResetEntry data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class SpcLevelResetEntrySkeleton implements SpcLevelResetEntry {
    /**
     * Nothing in this class assigns these private fields and there are no setters, so each getter
     * returns null, 0 or false unless a subclass overrides it; for the meter values, the date, the
     * combo and the id, empty means null.
     */
    private G2sGameCombo gameCombo;
    private DeviceId gamePlayId;
    private G2sMeterValue hitAmount;
    private int levelId;
    private G2sMeterValue overflowAmount;
    private G2sMeterValue paidAmount;
    private Calendar spcDateTime;
    private SpcState spcState;
    private G2sMeterValue startupAmount;
    private G2sMeterValue totalAdjustAmount;
    private G2sMeterValue totalContribAmount;
    private G2sMeterValue totalHitAmount;
    private G2sMeterValue totalPaidAmount;
    private G2sMeterValue totalStartupAmount;
    private long transactionId;
    private String winLevelCombo;
    private int winLevelIndex;

    /**
     * Protected and empty: only a subclass creates an instance, and it supplies values by
     * overriding getters.
     */
    protected SpcLevelResetEntrySkeleton() {
    }

    @Override
    public G2sGameCombo getGameCombo() {
        return this.gameCombo;
    }

    @Override
    public DeviceId getGamePlayId() {
        return this.gamePlayId;
    }

    @Override
    public G2sMeterValue getHitAmount() {
        return this.hitAmount;
    }

    @Override
    public int getLevelId() {
        return this.levelId;
    }

    @Override
    public G2sMeterValue getOverflowAmount() {
        return this.overflowAmount;
    }

    @Override
    public G2sMeterValue getPaidAmount() {
        return this.paidAmount;
    }

    @Override
    public Calendar getSpcDateTime() {
        return this.spcDateTime;
    }

    @Override
    public SpcState getSpcState() {
        return this.spcState;
    }

    @Override
    public G2sMeterValue getStartupAmount() {
        return this.startupAmount;
    }

    @Override
    public G2sMeterValue getTotalAdjustAmount() {
        return this.totalAdjustAmount;
    }

    @Override
    public G2sMeterValue getTotalContribAmount() {
        return this.totalContribAmount;
    }

    @Override
    public G2sMeterValue getTotalHitAmount() {
        return this.totalHitAmount;
    }

    @Override
    public G2sMeterValue getTotalPaidAmount() {
        return this.totalPaidAmount;
    }

    @Override
    public G2sMeterValue getTotalStartupAmount() {
        return this.totalStartupAmount;
    }

    /**
     * Left as is, an SpcLogEntry built from this object gets transaction id 0.
     */
    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public String getWinLevelCombo() {
        return this.winLevelCombo;
    }

    @Override
    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }
}
