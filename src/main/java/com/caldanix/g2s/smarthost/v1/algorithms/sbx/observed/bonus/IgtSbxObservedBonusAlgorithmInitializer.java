/*
 * Startup routine for the observed bonus algorithm: execute walks every BONUS-class device and
 * runs the BonusSetBonusState status step on each.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedBonusAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
    public IgtSbxObservedBonusAlgorithmInitializer(final IgtSbxObservedBonusAlgorithm algorithm)
    {
        super(algorithm);
    }

    public boolean execute()
    {
        return bonusSetBonusStatus();
    }

    private boolean bonusSetBonusStatus()
    {
        // Each device's step carries the text "Bonus Startup"; the loop stops at the first
        // failure, leaving later devices untouched, and an empty device list gives true.
        for (AbstractDevice device : getTheDevices(DeviceClass.BONUS))
            if (!processDeviceStatus(BonusSetBonusState.class, device, "Bonus Startup"))
                return false;

        return true;
    }
}
