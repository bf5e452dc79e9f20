package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import java.util.Objects;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

/**
 * A supported event of a device, which can also serve as a filter for that device and event. Events sort by device,
 * then event code; two are equal when device and event code are.
 */
public class EventHandlerSupportedEventImpl implements EventHandlerSupportedEvent, EventHandlerEventSubFilter,
    Comparable<EventHandlerSupportedEventImpl> {

    private final G2sDeviceIdentifier device;
    private final String eventCode;
    private final String eventText;

    public EventHandlerSupportedEventImpl(final G2sDeviceIdentifier device, final String eventCode, final String eventText) {
        // Copied into a new DeviceIdentifierImpl, so the event keeps its own identifier.
        this.device = new DeviceIdentifierImpl(device);
        this.eventCode = eventCode;
        this.eventText = eventText;
    }

    public EventHandlerSupportedEventImpl(final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode,
        final String eventText) {
        this(new DeviceIdentifierImpl(deviceClass, deviceId), eventCode, eventText);
    }

    /** A copy of another supported event. */
    public EventHandlerSupportedEventImpl(final EventHandlerSupportedEvent other) {
        this(other.getDevice(), other.getEventCode(), other.getEventText());
    }

    @Override
    public int compareTo(final EventHandlerSupportedEventImpl other) {
        // Device first, then event code as a string. Within one device "E10" sorts before "E2".
        // The event code must not be null here, although equals and hashCode accept null.
        final int byDevice = G2sDeviceIdentifier.Utils.compareTo(this.device, other.device);
        return (byDevice != 0) ? byDevice : this.eventCode.compareTo(other.eventCode);
    }

    @Override
    public boolean equals(final Object obj) {
        // Only another EventHandlerSupportedEventImpl can be equal; an
        // EventHandlerEventSubFilterImpl with the same device and code is not. The text is
        // ignored, so the same device and code with different texts are equal.
        if (!(obj instanceof EventHandlerSupportedEventImpl)) {
            return false;
        }
        final EventHandlerSupportedEventImpl other = (EventHandlerSupportedEventImpl) obj;
        return G2sDeviceIdentifier.Utils.equals(this.device, other.device) && Objects.equals(this.eventCode, other.eventCode);
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    public DeviceClass getDeviceClass() {
        return this.device.getDeviceClass();
    }

    public DeviceId getDeviceId() {
        return this.device.getDeviceId();
    }

    @Override
    public String getEventCode() {
        return this.eventCode;
    }

    @Override
    public String getEventText() {
        return this.eventText;
    }

    @Override
    public int hashCode() {
        // Uses only the device and code, as equals does. A device hash of 7 and a code hash of 100
        // give 7 * 31 + 100 = 317.
        return this.device.hashCode() * 31 + Objects.hashCode(this.eventCode);
    }

    @Override
    public String toString() {
        // Shows the code and text only, not the device, e.g. "[E1] Door open".
        return "[" + this.eventCode + "] " + this.eventText;
    }
}
