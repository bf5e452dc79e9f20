package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The denomination meters of a device changed.
 */
public class SimpleDenomMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public SimpleDenomMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "SimpleDenomMeterSetChangedMBEvent");
    }
}
