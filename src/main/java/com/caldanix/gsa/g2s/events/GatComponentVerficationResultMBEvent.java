package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The EGM reported the result of a component verification.
 */
public class GatComponentVerficationResultMBEvent extends MBDeviceEventSkeleton {

    private final GatLogEntry verificationResult;

    /**
     * Creates the event.
     *
     * @param device the GAT device
     * @param verificationResult the log entry of the verification
     */
    public GatComponentVerficationResultMBEvent(final AbstractDevice device, final GatLogEntry verificationResult) {
        super(device, "GatComponentVerficationResultMBEvent");
        // The log entry is stored as given; nothing checks it for null or ties it to the device.
        this.verificationResult = verificationResult;
    }

    public GatLogEntry getVerificationResult() {
        return this.verificationResult;
    }
}
