package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * An event a script waits for: a device class and an event code, read from and written to an {@code event} element
 * ({@code device-class} and {@code event-code} attributes). Ordered by class, then code.
 */
public class EventToWaitFor implements Comparable<EventToWaitFor> {

    private final DeviceClass deviceClass;

    private final String eventCode;

    /**
     * Creates the event.
     *
     * @param deviceClass the class of the device that raises it
     * @param eventCode the event code
     */
    public EventToWaitFor(final DeviceClass deviceClass, final String eventCode) {
        // Nulls are rejected with a NullPointerException that names the field.
        this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
        this.eventCode = Objects.requireNonNull(eventCode, "eventCode");
    }

    /**
     * Reads the event from its element.
     *
     * @param element the {@code event} element
     */
    public EventToWaitFor(final Element element) {
        // Goes through the main constructor, so the same null checks apply to the attributes read.
        this(DeviceClass.getInstance(W3CUtils.getAttribute(element, "device-class")),
                W3CUtils.getAttribute(element, "event-code"));
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    /**
     * Writes the event as an {@code event} element of a parent.
     *
     * @param parent the parent element
     */
    public void toXml(final XmlContentBuilder.XElement parent) {
        // Writes the same element and attribute names the element constructor reads, so the output
        // reads back to an equal event.
        parent.addElement("event").addAttribute("device-class", this.deviceClass.getFacet())
                .addAttribute("event-code", this.eventCode);
    }

    @Override
    public int compareTo(final EventToWaitFor other) {
        // Compares the facet strings, then the codes, both with case-sensitive String order.
        final int byClass = this.deviceClass.getFacet().compareTo(other.deviceClass.getFacet());
        return byClass != 0 ? byClass : this.eventCode.compareTo(other.eventCode);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal exactly when compareTo gives 0: same facet and same event code.
        return (obj instanceof EventToWaitFor) && (compareTo((EventToWaitFor) obj) == 0);
    }

    @Override
    public int hashCode() {
        return (this.deviceClass.hashCode() * 31) + this.eventCode.hashCode();
    }

    @Override
    public String toString() {
        return this.deviceClass.getFacet() + "/" + this.eventCode;
    }
}
