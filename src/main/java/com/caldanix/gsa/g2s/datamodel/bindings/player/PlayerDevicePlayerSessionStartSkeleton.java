package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Calendar;

/**
 * Base for PlayerDevicePlayerSessionStart data: every getter gives a default answer (empty, zero, none) and may be
 * overridden.
 */
public abstract class PlayerDevicePlayerSessionStartSkeleton implements PlayerDevicePlayerSessionStart {

    protected PlayerDevicePlayerSessionStartSkeleton() {
    }

    @Override
    public String getIdNumber() {
        return "";
    }

    @Override
    public IdReaderType getIdReaderType() {
        return IdReaderType.NONE;
    }

    @Override
    public String getPlayerId() {
        return "";
    }

    @Override
    public DeviceId getReaderDeviceId() {
        // No reader device by default: the getter returns null, not a placeholder id.
        return null;
    }

    @Override
    public Calendar getStartDateTime() {
        // Null by default. PlayerDeviceLogEntry.update copies it as is, so an entry built from
        // this default has no start time.
        return null;
    }

    @Override
    public long getTransactionId() {
        // Zero by default. The session-start constructor of PlayerDeviceLogEntry passes it
        // unchanged to its log entry base.
        return 0L;
    }
}
