package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * One meter subscription or selection: the device (or class) whose meters are wanted and whether the meter
 * definitions come with them ({@code deviceClass}, {@code deviceId}, {@code meterDefinitions}).
 */
public interface G2sMeterSubscription {

    /**
     * May be null. G2sMeterSubscriptionSkeleton returns null unless a subclass overrides it.
     */
    G2sDeviceIdentifier getDevice();

    boolean isIncludeMeterDefinitions();
}
