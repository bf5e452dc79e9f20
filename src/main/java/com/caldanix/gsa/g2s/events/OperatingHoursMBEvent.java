package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The operating hours of a cabinet changed.
 */
public class OperatingHoursMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public OperatingHoursMBEvent(final AbstractDevice device) {
        super(device, "OperatingHoursMBEvent");
    }
}
