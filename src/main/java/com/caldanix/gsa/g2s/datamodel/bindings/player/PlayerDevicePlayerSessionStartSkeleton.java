package com.caldanix.gsa.g2s.datamodel.bindings.player;

import java.util.Calendar;

/**
 * Base for PlayerDevicePlayerSessionStart data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerDevicePlayerSessionStartSkeleton implements PlayerDevicePlayerSessionStart {
    private String idNumber;
    private Calendar startDateTime;

    protected PlayerDevicePlayerSessionStartSkeleton() {
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public Calendar getStartDateTime() {
        return this.startDateTime;
    }
}
