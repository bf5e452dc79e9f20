package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;

import uber.prime.types.Displayable;

/**
 * The device a command is addressed to: the device class of its class element and the device id on it.
 */
public final class G2sCommandDevice implements G2sDeviceIdentifier, Comparable<G2sCommandDevice>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;

    public G2sCommandDevice(final DeviceClass deviceClass, final DeviceId deviceId) {
        if (deviceClass == null || deviceId == null) {
            throw new IllegalArgumentException("A command device needs a device class and a device id");
        }
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
    }

    /** The class and id of any identifier. */
    public G2sCommandDevice(final G2sDeviceIdentifier device) {
        this(device.getDeviceClass(), device.getDeviceId());
    }

    @Override
    public int compareTo(final G2sCommandDevice other) {
        return G2sDeviceIdentifier.Utils.compareTo(this, other);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sCommandDevice) && G2sDeviceIdentifier.Utils.equals(this, (G2sCommandDevice) obj);
    }

    @Override
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    @Override
    public int hashCode() {
        return this.deviceClass.hashCode() * 31 + this.deviceId.hashCode();
    }

    @Override
    public String toDisplayable() {
        return G2sDeviceIdentifier.Utils.toDisplayable(this);
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
