/*
 * Runs the start-up step for the observed WAT algorithm. For each WAT-class device from the
 * skeleton's getTheDevices, it calls processDeviceStatus with the WatSetWatState command type. It
 * stops and returns false at the first device that fails, and returns true otherwise, including
 * when there are no WAT devices.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedWatAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

    public IgtSbxObservedWatAlgorithmInitializer(final IgtSbxObservedWatAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return watSetWatState();
    }

    private boolean watSetWatState() {
        for (AbstractDevice device : getTheDevices(DeviceClass.WAT)) {
            // Returning here means devices after a failing one are never processed.
            if (!processDeviceStatus(WatSetWatState.class, device)) {
                return false;
            }
        }
        return true;
    }
}
