package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The status of a device changed.
 */
public class DeviceStatusChangedMBEvent extends MBDeviceEventSkeleton implements StatusChangeMBEvent {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DeviceStatusChangedMBEvent(final AbstractDevice device) {
        // Adds no fields; all data comes from the device.
        super(device, "DeviceStatusChangedMBEvent");
    }
}
