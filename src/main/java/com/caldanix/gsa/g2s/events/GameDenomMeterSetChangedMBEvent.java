package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The game denomination meters of a device changed.
 */
public class GameDenomMeterSetChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public GameDenomMeterSetChangedMBEvent(final AbstractDevice device) {
        super(device, "GameDenomMeterSetChangedMBEvent");
    }
}
