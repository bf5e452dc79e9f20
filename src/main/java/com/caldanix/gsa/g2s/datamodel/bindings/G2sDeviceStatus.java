package com.caldanix.gsa.g2s.datamodel.bindings;

/**
 * The status of a device as a status element carries it ({@code cabinetStatus}, {@code noteAcceptorStatus}, ...).
 */
public interface G2sDeviceStatus {

    /**
     * True when the EGM has the device enabled.
     */
    boolean isEgmEnabled();
}
