package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * One log entry of a device class changed (event id: the G2S event code).
 */
public class OneLogEntryChangedMBEvent extends AbstractMBEvent {

    private final DeviceClass deviceClass;

    private final G2sLogEntry logEntry;

    private final String elementName;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param deviceClass the deviceClass
     * @param logEntry the logEntry
     * @param elementName the elementName
     * @param eventId the eventId
     */
    public OneLogEntryChangedMBEvent(final MessageBusKey key, final DeviceClass deviceClass, final G2sLogEntry logEntry, final String elementName, final String eventId) {
        // As in LogEntryChangedMBEvent, the event id carries the G2S event code.
        super(key, eventId);
        this.deviceClass = deviceClass;
        this.logEntry = logEntry;
        // elementName is the only field LogEntryChangedMBEvent lacks. Both getElementName and
        // getLogElement return it.
        this.elementName = elementName;
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public G2sLogEntry getLogEntry() {
        return this.logEntry;
    }

    public String getElementName() {
        return this.elementName;
    }

    /**
     * Gets the G2S event the entry came with.
     *
     * @return the event code (the event id of this event)
     */
    public String getG2sEventCode() {
        // This is the same value as getEventId().
        return getEventId();
    }

    /**
     * Gets the name of the log element the entry belongs to ({@code playerLog}, {@code playerMeterLog}, ...).
     *
     * @return the element name
     */
    public String getLogElement() {
        // This returns the same field as getElementName, so the two getters always agree.
        return this.elementName;
    }
}
