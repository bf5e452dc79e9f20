package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.LogState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for PlayerMeterLogEntry data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerMeterLogEntrySkeleton extends PlayerMeterLogEntry {
    private DeviceId deviceId;
    private LogState logState;
    /**
     * Starts as an empty, mutable list. getPlayerMeters returns this list itself, so callers add
     * meters through the getter. deviceId and logState are null until a subclass supplies them.
     */
    private Collection<PlayerMeter> playerMeters = new ArrayList<>();

    public PlayerMeterLogEntrySkeleton(final long sequenceNumber, final long transactionId) {
        super(sequenceNumber, transactionId);
    }

    protected PlayerMeterLogEntrySkeleton() {
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public LogState getLogState() {
        return this.logState;
    }

    public Collection<PlayerMeter> getPlayerMeters() {
        return this.playerMeters;
    }
}
