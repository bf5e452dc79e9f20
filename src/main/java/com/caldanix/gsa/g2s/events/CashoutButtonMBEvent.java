package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * The cashout button was enabled or disabled.
 */
public class CashoutButtonMBEvent extends AbstractMBEvent {

    private final AbstractDevice device;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param eventId the eventId
     * @param device the device
     */
    public CashoutButtonMBEvent(final MessageBusKey key, final String eventId, final AbstractDevice device) {
        // The event has no enabled flag of its own; it holds only the bus key, the caller's event
        // id and the device.
        super(key, eventId);
        this.device = device;
    }

    public AbstractDevice getDevice() {
        return this.device;
    }
}
