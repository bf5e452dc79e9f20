package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.central.CentralSetCentralState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initialization step for the central algorithm: one CentralSetCentralState per central device.
 */
public class IgtSbxDocumentedCentralAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
    public IgtSbxDocumentedCentralAlgorithmInitializer(IgtSbxDocumentedCentralAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return this.centralSetCentralStatus();
    }

    /**
     * This method loops thru all the Central devices and
     * sends the CentralSetCentralState to the EGM for each
     * Central device.
     * @return true if successful. false otherwise.
     */
    private boolean centralSetCentralStatus() {
        // This algorithm is for a G2S Central device
        for (AbstractDevice device: getTheDevices(DeviceClass.CENTRAL)) {
            // Stops at the first failing device, so later devices are not sent the command and
            // initialization fails.
            if (! this.processDeviceStatus(CentralSetCentralState.class, device)) {
                return false;
            }
        }
        // Also reached when there are no central devices, which counts as success.
        return true;
    }

}
