package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sEventData;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * One event a schema version defines: its code (e.g. {@code G2S_CBE101}), the device class that raises it, and
 * whether it carries a transaction (log entry). As event data it gives its code and text.
 */
public final class G2sEvent extends G2sEventData implements Comparable<G2sEvent>, Serializable {

    private static final long serialVersionUID = 1L;

    /** An event code: a prefix of letters and digits, an underscore and a code of letters and digits. */
    private static final Pattern EVENT_CODE = Pattern.compile("[A-Za-z0-9]{1,10}_[A-Za-z0-9]{1,32}");

    /** True when the text has the form of an event code. */
    public static boolean isValidEventCode(final String eventCode) {
        return eventCode != null && EVENT_CODE.matcher(eventCode).matches();
    }

    private final String eventCode;
    private final DeviceClass deviceClass;
    private final boolean logEntry;
    private final String eventText;

    public G2sEvent(final String eventCode, final DeviceClass deviceClass, final boolean logEntry) {
        this(eventCode, deviceClass, logEntry, eventCode);
    }

    public G2sEvent(final String eventCode, final DeviceClass deviceClass, final boolean logEntry, final String eventText) {
        if (!isValidEventCode(eventCode)) {
            throw new IllegalArgumentException("'" + eventCode + "' is not an event code");
        }
        this.eventCode = eventCode;
        this.deviceClass = deviceClass;
        this.logEntry = logEntry;
        this.eventText = (eventText == null || eventText.isEmpty()) ? eventCode : eventText;
    }

    @Override
    public int compareTo(final G2sEvent other) {
        return this.eventCode.compareTo(other.eventCode);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sEvent) && ((G2sEvent) obj).eventCode.equals(this.eventCode);
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public String getEventCode() {
        return this.eventCode;
    }

    /** The short description of the event (its code when the event set gives none). */
    @Override
    public String getEventText() {
        return this.eventText;
    }

    @Override
    public int hashCode() {
        return this.eventCode.hashCode();
    }

    /** True when the event reports a transaction, so it must carry a transaction id. */
    public boolean supportsLogEntry() {
        return this.logEntry;
    }

    @Override
    public String toString() {
        return this.eventCode;
    }

    /** Writes the event code and text onto an element. */
    @Override
    public void writeTo(final Element element) {
        G2sXml.write(element, "eventCode", this.eventCode);
        G2sXml.write(element, "eventText", this.eventText);
    }
}
