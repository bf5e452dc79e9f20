package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Asks the EGM to work out again whether a player occupies it.
 */
public class EvaluateOccupanyStateMBEvent extends MBDeviceEventSkeleton {

    private final String reason;

    /**
     * Creates the event.
     *
     * @param device the device
     * @param reason the reason
     */
    public EvaluateOccupanyStateMBEvent(final AbstractDevice device, final String reason) {
        super(device, "EvaluateOccupanyStateMBEvent");
        // The reason is free text from the caller; nothing checks or parses it.
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }
}
