package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The wager meters of a device changed.
 */
public class WagerMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public WagerMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "WagerMeterSetChangedMBEvent");
    }
}
