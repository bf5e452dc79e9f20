package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initialization step for the cabinet algorithm: one CabinetSetCabinetState per cabinet device.
 */
public class IgtSbxDocumentedCabinetAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
    public IgtSbxDocumentedCabinetAlgorithmInitializer(IgtSbxDocumentedCabinetAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return this.cabinetSetCabinetStatus();
    }

    /**
     * This method loops thru all the Cabinet devices and
     * sends the CabinetSetCabinetState to the EGM for each
     * Cabinet device.
     * @return true if successful. false otherwise.
     */
    private boolean cabinetSetCabinetStatus() {
        // This algorithm is for a G2S Cabinet device
        for (AbstractDevice device: getTheDevices(DeviceClass.CABINET)) {
            // Stops at the first failing device, so later devices are not sent the command and
            // initialization fails.
            if (! this.processDeviceStatus(CabinetSetCabinetState.class, device)) {
                return false;
            }
        }
        // Also reached when there are no cabinet devices, which counts as success.
        return true;
    }

}
