/*
 * Runs the skeleton's processDeviceStatus with HopperSetHopperState for each hopper device the
 * skeleton returns, and succeeds only when every one passes.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.hopper.HopperSetHopperState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedHopperAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    public IgtSbxDocumentedHopperAlgorithmInitializer(final IgtSbxDocumentedHopperAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {

        return hopperSetHopperStatus();
    }

    /**
     * Returns false at the first failing device and skips the rest. An empty device list leaves
     * the loop unrun, so the result is true.
     */
    private boolean hopperSetHopperStatus() {
        for (AbstractDevice device : getTheDevices(DeviceClass.HOPPER)) {
            if(!processDeviceStatus(HopperSetHopperState.class, device))
                return false;
        }
        return true;
    }




}
