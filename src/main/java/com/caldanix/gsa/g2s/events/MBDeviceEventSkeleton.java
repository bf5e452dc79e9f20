package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Objects;

/**
 * Base of the events about one device: they belong on the message bus of the device's EGM.
 */
public abstract class MBDeviceEventSkeleton extends AbstractMBEvent implements MBDeviceEvent {

    private final AbstractDevice device;

    /**
     * Creates the event.
     *
     * @param device the device
     * @param eventId the event id
     */
    protected MBDeviceEventSkeleton(final AbstractDevice device, final String eventId) {
        // requireNonNull runs inside the super call, so a null device fails with a
        // NullPointerException naming "device". The EGM id always comes from the device.
        super(Objects.requireNonNull(device, "device").getEgmId(), eventId);
        this.device = device;
    }

    @Override
    public AbstractDevice getDevice() {
        return this.device;
    }

    @Override
    public String toDisplayable() {
        // For example, an event id "X" gives "X [" plus the device's display text plus "]".
        return getEventId() + " [" + this.device.toDisplayable() + "]";
    }

    @Override
    public String toString() {
        // For example: "NoteAcceptorMBEvent( #12, <device text>, eventId=NoteAcceptorMBEvent )".
        return getClass().getSimpleName() + "( #" + getSequenceNumber() + ", " + this.device.toDisplayable()
                + ", eventId=" + getEventId() + " )";
    }
}
