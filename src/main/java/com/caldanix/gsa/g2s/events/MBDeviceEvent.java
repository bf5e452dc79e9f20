package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A message bus event about one device.
 */
public interface MBDeviceEvent {

    /**
     * Gets the device the event is about.
     *
     * @return the device
     */
    AbstractDevice getDevice();
}
