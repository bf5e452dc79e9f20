package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The options of a device changed.
 */
public class DeviceOptionsChangedMBEventImpl extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DeviceOptionsChangedMBEventImpl(final AbstractDevice device) {
        // The event id is the full class name, including the Impl suffix.
        super(device, "DeviceOptionsChangedMBEventImpl");
    }
}
