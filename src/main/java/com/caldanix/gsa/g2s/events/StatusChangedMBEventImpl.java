package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The status of a device changed (an event id names what changed).
 */
public class StatusChangedMBEventImpl extends MBDeviceEventSkeleton implements StatusChangeMBEvent {

    /**
     * Creates the event.
     *
     * @param device the device
     * @param eventId the eventId
     */
    public StatusChangedMBEventImpl(final AbstractDevice device, final String eventId) {
        // The caller's event id names what changed. No payload is kept beyond the device.
        super(device, eventId);
    }
}
