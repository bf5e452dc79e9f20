package com.caldanix.gsa.g2s.datamodel.bindings;

import uber.prime.types.Displayable;

/**
 * Base for a device status: the EGM has the device enabled.
 */
public abstract class G2sDeviceStatusSkeleton implements G2sDeviceStatus {

    protected G2sDeviceStatusSkeleton() {
    }

    @Override
    public boolean isEgmEnabled() {
        // Default: enabled. A status that can be disabled overrides this.
        return true;
    }

    /**
     * Told about every status attribute that changes, with its new value.
     */
    public interface DeviceStatusChangeListener {

        /**
         * One overload per value type, each given the changed attribute's name and its new value.
         */
        void updatedStatus(String attribute, boolean value);

        void updatedStatus(String attribute, Displayable value);

        void updatedStatus(String attribute, String value);
    }
}
