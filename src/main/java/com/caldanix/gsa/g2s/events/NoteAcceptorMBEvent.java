package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Something happened on a note acceptor.
 */
public class NoteAcceptorMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public NoteAcceptorMBEvent(final AbstractDevice device) {
        // The event id is always the fixed string "NoteAcceptorMBEvent".
        super(device, "NoteAcceptorMBEvent");
    }
}
