package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * One status attribute of a device changed.
 */
public class StatusAttributeChangedMBEvent extends MBDeviceEventSkeleton implements StatusChangeMBEvent {

    private final String attribute;

    private final String value;

    /**
     * Creates the event.
     *
     * @param device the device
     * @param attribute the attribute
     * @param value the value
     */
    public StatusAttributeChangedMBEvent(final AbstractDevice device, final String attribute, final String value) {
        // The event id is the same for every attribute, so listeners tell attributes apart by
        // getAttribute. The value is always a String, whatever the attribute holds.
        super(device, "StatusAttributeChangedMBEvent");
        this.attribute = attribute;
        this.value = value;
    }

    public String getAttribute() {
        return this.attribute;
    }

    public String getValue() {
        return this.value;
    }
}
