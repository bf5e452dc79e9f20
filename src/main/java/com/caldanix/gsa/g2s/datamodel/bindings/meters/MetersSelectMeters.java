package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * A meter selection for one device or class, as a getMeterInfo or setMeterSub request carries it.
 */
public class MetersSelectMeters extends G2sMeterSubscriptionImpl {

    /** The device's meters, without definitions. */
    public MetersSelectMeters(final G2sDeviceIdentifier device) {
        // Same as the two-argument form with meter definitions off.
        super(device, false);
    }

    public MetersSelectMeters(final G2sDeviceIdentifier device, final boolean includeMeterDefinitions) {
        super(device, includeMeterDefinitions);
    }
}
