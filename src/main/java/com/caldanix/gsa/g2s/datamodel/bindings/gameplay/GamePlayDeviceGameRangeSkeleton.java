package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import java.util.ArrayList;
import java.util.List;
import uber.prime.types.Displayable;

/**
 * Base for GamePlayDeviceGameRange data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class GamePlayDeviceGameRangeSkeleton implements GamePlayDeviceGameRange, Displayable {
    /**
     * These private fields have no setters, so every getter gives its default unless a subclass
     * overrides it: null denoms, an empty list and false flags.
     */
    private boolean active;
    private G2sDenomId denomInterval;
    private G2sDenomId maximumDenomId;
    private G2sDenomId minimumDenomId;
    private List<G2sDenomId> rangeDenoms = new ArrayList<>();
    private boolean rangeValid;

    protected GamePlayDeviceGameRangeSkeleton() {
    }

    @Override
    public G2sDenomId getDenomInterval() {
        return this.denomInterval;
    }

    @Override
    public G2sDenomId getMaximumDenomId() {
        return this.maximumDenomId;
    }

    @Override
    public G2sDenomId getMinimumDenomId() {
        return this.minimumDenomId;
    }

    @Override
    public List<G2sDenomId> getRangeDenoms() {
        // Returns the list itself, not a copy, so what a caller adds or removes shows in this
        // object.
        return this.rangeDenoms;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public boolean isRangeValid() {
        return this.rangeValid;
    }

    /** The range for people: minimum to maximum denom, by the interval. */
    @Override
    public String toDisplayable() {
        // Reads through the getters, so overrides show here; with the defaults it reads
        // "null-null/null".
        return getMinimumDenomId() + "-" + getMaximumDenomId() + "/" + getDenomInterval();
    }
}
