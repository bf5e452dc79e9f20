package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A device was added to an EGM.
 */
public class DeviceAddedMBEvent extends AbstractMBEvent implements MBDeviceEvent {

    private final AbstractDevice device;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param device the device
     */
    public DeviceAddedMBEvent(final MessageBusKey key, final AbstractDevice device) {
        // Unlike the skeleton-based events, the key comes from the caller, and nothing here ties
        // it to the device.
        super(key, "DeviceAddedMBEvent");
        this.device = device;
    }

    public AbstractDevice getDevice() {
        return this.device;
    }
}
