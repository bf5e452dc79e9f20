/*
 * A message-bus event that carries a device with an event code and event text. All three are set
 * once in the constructor and are only read afterwards.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel.mbevents;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.events.StatusChangeMBEvent;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Message bus event carrying a supported event that has been received from a device.
 */
public final class SupportedEventMBEvent extends AbstractMBEvent implements StatusChangeMBEvent {

    private final AbstractDevice device;
    private final String eventCode;
    private final String eventText;

    public SupportedEventMBEvent(MessageBusKey key, AbstractDevice device, String eventCode,
            String eventText) {
        // The type name given to the superclass is the class's simple name, so every instance
        // carries the same one.
        super(key, SupportedEventMBEvent.class.getSimpleName());
        this.device = device;
        this.eventCode = eventCode;
        this.eventText = eventText;
    }

    public AbstractDevice getDevice() {
        return device;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventText() {
        return eventText;
    }

    /**
     * Only the event code appears here and in toString; the device and the event text are left out
     * of both strings.
     */
    public String toDisplayable() {
        return String.format("%s - Event Code: %s", SupportedEventMBEvent.class.getSimpleName(),
                eventCode);
    }

    @Override
    public String toString() {
        return String.format("%s( eventCode=%s )", SupportedEventMBEvent.class.getSimpleName(),
                eventCode);
    }

}
