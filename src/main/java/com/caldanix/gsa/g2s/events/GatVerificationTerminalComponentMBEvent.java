package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A component verification reached its end state, as a GAT event of the EGM reported it.
 */
public class GatVerificationTerminalComponentMBEvent extends MBDeviceEventSkeleton {

    private final String eventCode;

    private final GatLogEntry logEntry;

    /**
     * Creates the event.
     *
     * @param device the GAT device
     * @param eventCode the G2S event reported
     * @param logEntry the log entry of the verification
     */
    public GatVerificationTerminalComponentMBEvent(final AbstractDevice device, final String eventCode,
            final GatLogEntry logEntry) {
        // The event id is fixed; the G2S event code reported by the EGM travels separately in
        // eventCode.
        super(device, "GatVerificationTerminalComponentMBEvent");
        this.eventCode = eventCode;
        // Neither value is checked; null is stored as given.
        this.logEntry = logEntry;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    public GatLogEntry getLogEntry() {
        return this.logEntry;
    }
}
