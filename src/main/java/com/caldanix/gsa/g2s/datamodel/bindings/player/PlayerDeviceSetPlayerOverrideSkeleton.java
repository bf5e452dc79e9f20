package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for PlayerDeviceSetPlayerOverride data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerDeviceSetPlayerOverrideSkeleton implements PlayerDeviceSetPlayerOverride {
    /**
     * The fields are private and nothing here assigns them. Unless a subclass overrides the
     * getters, the ids, award and target give 0, and the Calendar and meter values give null.
     */
    private long overrideId;
    private int playerAward;
    private Calendar playerEnd;
    private G2sMeterValue playerIncrement;
    private Calendar playerStart;
    private int playerTarget;
    private long transactionId;

    protected PlayerDeviceSetPlayerOverrideSkeleton() {
    }

    @Override
    public long getOverrideId() {
        return this.overrideId;
    }

    @Override
    public int getPlayerAward() {
        return this.playerAward;
    }

    @Override
    public Calendar getPlayerEnd() {
        return this.playerEnd;
    }

    @Override
    public G2sMeterValue getPlayerIncrement() {
        return this.playerIncrement;
    }

    @Override
    public Calendar getPlayerStart() {
        return this.playerStart;
    }

    @Override
    public int getPlayerTarget() {
        return this.playerTarget;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }
}
