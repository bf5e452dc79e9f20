package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import uber.prime.types.Displayable;

/**
 * One denomination of a game play device: its id, whether it is active, and its game/denomination meters.
 */
public class G2sGameDenom extends MeterValues implements Displayable {

    private final G2sDenomId denomId;
    /**
     * Volatile because the flag can be switched while others read it. The id never changes.
     */
    private volatile boolean active;

    public G2sGameDenom(final G2sDenomId denomId, final boolean active) {
        this.denomId = denomId;
        this.active = active;
    }

    public G2sDenomId getDenomId() {
        return this.denomId;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public String toDisplayable() {
        // The denomination's own format, then its state, e.g. " (active)" or " (inactive)".
        return this.denomId.format() + (this.active ? " (active)" : " (inactive)");
    }
}
