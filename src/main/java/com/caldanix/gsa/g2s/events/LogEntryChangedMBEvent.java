package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A log entry of a device class changed (event id: the G2S event code).
 */
public class LogEntryChangedMBEvent extends AbstractMBEvent {

    private final DeviceClass deviceClass;

    private final G2sLogEntry logEntry;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param deviceClass the deviceClass
     * @param logEntry the logEntry
     * @param eventId the eventId
     */
    public LogEntryChangedMBEvent(final MessageBusKey key, final DeviceClass deviceClass, final G2sLogEntry logEntry, final String eventId) {
        // The event id passed here is the G2S event code. getG2sEventCode reads it back, so there
        // is no separate field for the code.
        super(key, eventId);
        this.deviceClass = deviceClass;
        this.logEntry = logEntry;
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public G2sLogEntry getLogEntry() {
        return this.logEntry;
    }

    /**
     * Gets the G2S event the entry came with.
     *
     * @return the event code (the event id of this event)
     */
    public String getG2sEventCode() {
        // This is always the same value as getEventId(). Changing the id given to the constructor
        // changes the code reported here.
        return getEventId();
    }
}
