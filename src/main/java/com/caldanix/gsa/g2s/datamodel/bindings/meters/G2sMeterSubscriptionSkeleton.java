package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * Base for a meter subscription: no device, no definitions.
 */
public abstract class G2sMeterSubscriptionSkeleton implements G2sMeterSubscription {

    /**
     * Defaults for subclasses: no device (null) and no definitions (false).
     */
    protected G2sMeterSubscriptionSkeleton() {
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return null;
    }

    @Override
    public boolean isIncludeMeterDefinitions() {
        return false;
    }
}
