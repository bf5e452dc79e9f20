package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationStatusInterface;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The EGM reported the status of a component verification.
 */
public class GatComponentVerificationStatusMBEvent extends MBDeviceEventSkeleton {

    private final GatVerificationStatusInterface gatVerificationStatus;

    /**
     * Creates the event.
     *
     * @param device the GAT device
     * @param gatVerificationStatus the status
     */
    public GatComponentVerificationStatusMBEvent(final AbstractDevice device,
            final GatVerificationStatusInterface gatVerificationStatus) {
        super(device, "GatComponentVerificationStatusMBEvent");
        // The status is stored as given by its interface type, so any implementation, or null, is
        // accepted.
        this.gatVerificationStatus = gatVerificationStatus;
    }

    public GatVerificationStatusInterface getGatVerificationStatus() {
        return this.gatVerificationStatus;
    }
}
