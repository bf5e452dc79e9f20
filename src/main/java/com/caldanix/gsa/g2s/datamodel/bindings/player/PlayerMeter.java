package com.caldanix.gsa.g2s.datamodel.bindings.player;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterDelta;

/**
 * Base for PlayerMeter data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PlayerMeter {
    /**
     * The fields are private with no setters, so the getters return null unless overridden. A
     * meter here carries a delta, not a running total.
     */
    private G2sDeviceIdentifier device;
    private G2sMeterDelta meterDelta;
    private String meterName;

    protected PlayerMeter() {
    }

    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    public G2sMeterDelta getMeterDelta() {
        return this.meterDelta;
    }

    public String getMeterName() {
        return this.meterName;
    }
}
