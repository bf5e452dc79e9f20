package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The special functions of a GAT device changed.
 */
public class GatSpecialFunctionsChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public GatSpecialFunctionsChangedMBEvent(final AbstractDevice device) {
        super(device, "GatSpecialFunctionsChangedMBEvent");
    }
}
