package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for ProgressiveDeviceProgressiveLevelValue data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class ProgressiveDeviceProgressiveLevelValueSkeleton implements ProgressiveDeviceProgressiveLevelValue {
    /**
     * Never assigned here, so getters return null or 0 unless overridden.
     */
    private G2sMeterValue baseAmount;
    private G2sMeterValue incrementPercentage;
    private int levelId;
    private int progressiveId;
    private long progressiveLevelSequence;
    private String progressiveLevelValueText;
    private G2sMeterValue progressiveValueAmount;

    /**
     * Passed unoverridden to ProgressiveDeviceGameLevelProfile.update, it would set that level's
     * text and amount to null and its sequence to 0.
     */
    protected ProgressiveDeviceProgressiveLevelValueSkeleton() {
    }

    @Override
    public G2sMeterValue getBaseAmount() {
        return this.baseAmount;
    }

    @Override
    public G2sMeterValue getIncrementPercentage() {
        return this.incrementPercentage;
    }

    @Override
    public int getLevelId() {
        return this.levelId;
    }

    @Override
    public int getProgressiveId() {
        return this.progressiveId;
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
}
