package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * A GAT request ended in an error.
 */
public class GatErrorMBEvent extends MBDeviceEventSkeleton {

    private final String errorCode;

    private final String errorText;

    /**
     * Creates the event.
     *
     * @param device the device
     * @param errorCode the errorCode
     * @param errorText the errorText
     */
    public GatErrorMBEvent(final AbstractDevice device, final String errorCode, final String errorText) {
        super(device, "GatErrorMBEvent");
        // Code and text are free strings from the caller; neither is checked, and either may be
        // null.
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorText() {
        return this.errorText;
    }
}
