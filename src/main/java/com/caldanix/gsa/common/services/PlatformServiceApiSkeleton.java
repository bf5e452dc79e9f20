package com.caldanix.gsa.common.services;

/**
 * Base class of the API objects services hand out.
 */
public abstract class PlatformServiceApiSkeleton implements PlatformServiceApi {

    /**
     * Creates the API object.
     */
    protected PlatformServiceApiSkeleton() {
    }

    @Override
    public String toString() {
        // This base class holds no state, so only the class name is shown, as in "ClockApi()".
        return getClass().getSimpleName() + "()";
    }
}
