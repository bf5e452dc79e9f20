package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import java.util.Calendar;

/**
 * Base for ProgressiveHitInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class ProgressiveHitInfoSkeleton implements ProgressiveHitInfo {
    /**
     * Never assigned here, so getters return null or 0 unless overridden.
     */
    private G2sGameCombo gameCombo;
    private DeviceId gamePlayDeviceId;
    private Calendar hitDateTime;
    private int levelId;
    private int progId;
    private long progressiveLevelSequence;
    private String progressiveLevelValueText;
    private G2sMeterValue progressiveValueAmount;
    private long transactionId;
    private String winLevelCombo;
    private int winLevelIndex;

    /**
     * The ProgressiveLogEntry hit constructor reads these getters; an unoverridden skeleton yields
     * transaction id 0, a null gamePlayDeviceId and null amounts.
     */
    protected ProgressiveHitInfoSkeleton() {
    }

    @Override
    public G2sGameCombo getGameCombo() {
        return this.gameCombo;
    }

    /**
     * A null device id is allowed: ProgressiveLogEntry then stores a null gamePlayDeviceId.
     */
    @Override
    public DeviceId getGamePlayDeviceId() {
        return this.gamePlayDeviceId;
    }

    @Override
    public Calendar getHitDateTime() {
        return this.hitDateTime;
    }

    @Override
    public int getLevelId() {
        return this.levelId;
    }

    @Override
    public int getProgId() {
        return this.progId;
    }

    @Override
    public long getProgressiveLevelSequence() {
        return this.progressiveLevelSequence;
    }

    @Override
    public String getProgressiveLevelValueText() {
        return this.progressiveLevelValueText;
    }

    @Override
    public G2sMeterValue getProgressiveValueAmount() {
        return this.progressiveValueAmount;
    }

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
