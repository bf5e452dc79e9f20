/*
 * Startup routine for the documented WAT algorithm: execute walks every WAT-class device and runs
 * the WatSetWatState status step on each, stopping at the first failure.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.wat.WatSetWatState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedWatAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
    public IgtSbxDocumentedWatAlgorithmInitializer(final IgtSbxDocumentedWatAlgorithm algorithm)
    {
        super(algorithm);
    }

    public boolean execute()
    {
        return watSetWatState();
    }

    private boolean watSetWatState()
    {
        // Devices after a failing one are not processed, and an empty device list gives true.
        for (AbstractDevice device : getTheDevices(DeviceClass.WAT))
            if (!processDeviceStatus(WatSetWatState.class, device))
                return false;

        return true;
    }
}
