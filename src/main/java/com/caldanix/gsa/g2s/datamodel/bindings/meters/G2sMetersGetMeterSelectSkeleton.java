package com.caldanix.gsa.g2s.datamodel.bindings.meters;

/**
 * Base for a getMeterInfo meter selection: no device, no definitions.
 */
public abstract class G2sMetersGetMeterSelectSkeleton extends G2sMeterSubscriptionSkeleton implements G2sMetersGetMeterSelect {

    /**
     * Adds nothing. It inherits the null device and the false definitions defaults.
     */
    protected G2sMetersGetMeterSelectSkeleton() {
    }
}
