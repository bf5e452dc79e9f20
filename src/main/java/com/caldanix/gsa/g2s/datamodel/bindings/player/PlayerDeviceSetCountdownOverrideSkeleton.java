package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for PlayerDeviceSetCountdownOverride data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerDeviceSetCountdownOverrideSkeleton implements PlayerDeviceSetCountdownOverride {
    /**
     * The fields are private and nothing here assigns them, so a subclass cannot set them. Unless
     * the getters are overridden, the ints and overrideId give 0, and the Calendar and meter
     * values give null.
     */
    private int overrideAward;
    private Calendar overrideEnd;
    private long overrideId;
    private G2sMeterValue overrideIncrement;
    private Calendar overrideStart;
    private int overrideTarget;

    protected PlayerDeviceSetCountdownOverrideSkeleton() {
    }

    @Override
    public int getOverrideAward() {
        return this.overrideAward;
    }

    @Override
    public Calendar getOverrideEnd() {
        return this.overrideEnd;
    }

    @Override
    public long getOverrideId() {
        return this.overrideId;
    }

    @Override
    public G2sMeterValue getOverrideIncrement() {
        return this.overrideIncrement;
    }

    @Override
    public Calendar getOverrideStart() {
        return this.overrideStart;
    }

    @Override
    public int getOverrideTarget() {
        return this.overrideTarget;
    }
}
