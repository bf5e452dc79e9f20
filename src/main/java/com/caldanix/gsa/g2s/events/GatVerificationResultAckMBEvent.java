package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.commands.gat.GatVerificationResultAck;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The host acknowledged the verification result of an EGM.
 */
public class GatVerificationResultAckMBEvent extends MBDeviceEventSkeleton {

    private final GatVerificationResultAck command;

    /**
     * Creates the event.
     *
     * @param device the GAT device
     * @param command the acknowledgement sent
     */
    public GatVerificationResultAckMBEvent(final AbstractDevice device, final GatVerificationResultAck command) {
        super(device, "GatVerificationResultAckMBEvent");
        // Holds the acknowledgement command object itself, so listeners see the very instance that
        // was given.
        this.command = command;
    }

    public GatVerificationResultAck getCommand() {
        return this.command;
    }
}
