/*
 * Initializer that goes through every owned bonus device and sends BonusSetBonusState to each
 * device that is not yet host enabled.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedBonusAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
    public IgtSbxDocumentedBonusAlgorithmInitializer(final IgtSbxDocumentedBonusAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return bonusSetBonusStatus();
    }

    private boolean bonusSetBonusStatus() {
        // Stops at the first device that fails, so later devices are not processed; with no bonus
        // devices the method returns true.
        for (AbstractDevice device : getTheDevices(DeviceClass.BONUS)) {

            if (!processDeviceStatus(BonusSetBonusState.class, device)) {
                return false;
            }
        }
        return true;
    }
}
