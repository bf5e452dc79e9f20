package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.HardwareDevice;

/**
 * The hardware list of a hardware device changed.
 */
public class HardwareDeviceListChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public HardwareDeviceListChangedMBEvent(final AbstractDevice device) {
        super(device, "HardwareDeviceListChangedMBEvent");
    }

    /**
     * Gets the hardware device.
     *
     * @return the device, or null when the event is about another class
     */
    public HardwareDevice getHardwareDevice() {
        // Any AbstractDevice is accepted, so a device of another class gives null. Unlike the
        // download events, no list getter wraps this result.
        return getDevice() instanceof HardwareDevice ? (HardwareDevice) getDevice() : null;
    }
}
