package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Base for MysteryDeviceLevelValue data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class MysteryDeviceLevelValueSkeleton implements MysteryDeviceLevelValue {
    /**
     * Nothing in this class assigns these fields, so the getters answer null or 0 unless a
     * subclass overrides them.
     */
    private int levelId;
    private String levelName;
    private int mysteryId;
    private G2sMeterValue mysteryValueAmt;
    private long mysteryValueSequence;
    private String mysteryValueText;

    protected MysteryDeviceLevelValueSkeleton() {
    }

    @Override
    public int getLevelId() {
        return this.levelId;
    }

    @Override
    public String getLevelName() {
        return this.levelName;
    }

    @Override
    public int getMysteryId() {
        return this.mysteryId;
    }

    @Override
    public G2sMeterValue getMysteryValueAmt() {
        return this.mysteryValueAmt;
    }

    @Override
    public long getMysteryValueSequence() {
        return this.mysteryValueSequence;
    }

    @Override
    public String getMysteryValueText() {
        return this.mysteryValueText;
    }
}
