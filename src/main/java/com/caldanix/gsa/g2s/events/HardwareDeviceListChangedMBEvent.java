package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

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
}
