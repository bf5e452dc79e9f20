package com.caldanix.gsa.g2s.events;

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
}
