package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A device was removed from an EGM.
 */
public class DeviceRemovedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DeviceRemovedMBEvent(final AbstractDevice device) {
        // Carries only the device; the event id is a fixed literal.
        super(device, "DeviceRemovedMBEvent");
    }
}
