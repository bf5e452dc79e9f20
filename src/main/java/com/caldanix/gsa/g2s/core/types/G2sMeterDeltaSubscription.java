package com.caldanix.gsa.g2s.core.types;

/**
 * A subscription to the changes of one meter ({@code G2S_all} for every meter) of a device.
 */
public interface G2sMeterDeltaSubscription {

    /** The device whose meter is watched (may name every device of a class, or every class). */
    G2sDeviceIdentifier getDevice();

    /** The G2S meter name, or {@code G2S_all}. */
    String getMeterName();
}
