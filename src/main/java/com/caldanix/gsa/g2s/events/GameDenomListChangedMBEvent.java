package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The denominations of a game play device changed.
 */
public class GameDenomListChangedMBEvent extends AbstractMBEvent implements MBDeviceEvent {

    private final AbstractDevice device;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param device the device
     */
    public GameDenomListChangedMBEvent(final MessageBusKey key, final AbstractDevice device) {
        super(key, "GameDenomListChangedMBEvent");
        this.device = device;
    }

    public AbstractDevice getDevice() {
        return this.device;
    }
}
