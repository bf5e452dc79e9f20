package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceProfile;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The profile of a device changed.
 */
public class DeviceProfileChangedMBEvent extends MBDeviceEventSkeleton implements StatusChangeMBEvent {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DeviceProfileChangedMBEvent(final AbstractDevice device) {
        super(device, "DeviceProfileChangedMBEvent");
    }

    /**
     * This is read from the device on each call; the event stores no EGM id of its own.
     */
    public EgmId getEgmId() {
        return getDevice().getEgmId();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public G2sDeviceProfile getProfile() {
        // Read when called, not captured at construction.
        return getDevice().getDeviceProfile();
    }
}
