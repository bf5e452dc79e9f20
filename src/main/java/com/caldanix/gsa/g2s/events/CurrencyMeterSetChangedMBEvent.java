package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The currency meters of a device changed.
 */
public class CurrencyMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public CurrencyMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "CurrencyMeterSetChangedMBEvent");
    }
}
