package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import uber.prime.types.Displayable;

/**
 * Base for DeviceConfigDeviceOperation data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class DeviceConfigDeviceOperation implements Displayable {
    /**
     * There are no setters, so each field stays null unless a subclass overrides its getter.
     */
    private DeviceClass deviceClass;
    private DeviceCmd deviceCmd;
    private DeviceId deviceId;

    protected DeviceConfigDeviceOperation() {
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public DeviceCmd getDeviceCmd() {
        return this.deviceCmd;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /** The operation for people: the command on the device. */
    @Override
    public String toDisplayable() {
        // Uses the getters rather than the fields so that overrides are shown. An unset value
        // prints as "null", for example "null null:null".
        return getDeviceCmd() + " " + getDeviceClass() + ":" + getDeviceId();
    }
}
