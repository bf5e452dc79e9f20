package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The device meters of a device changed.
 */
public class SimpleDeviceMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public SimpleDeviceMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "SimpleDeviceMeterSetChangedMBEvent");
    }
}
