/*
 * Runs the skeleton's processDeviceStatus with HandpaySetHandpayState for each handpay device the
 * skeleton returns, and succeeds only when every one passes.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedHandpayAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    public IgtSbxDocumentedHandpayAlgorithmInitializer(final IgtSbxDocumentedHandpayAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {

        return  handpaySetHandpayStatus() ;
    }

    /**
     * Stops at the first device that returns false, so later devices are not processed. With no
     * handpay devices the loop is skipped and the result is true.
     */
    private boolean handpaySetHandpayStatus() {
        for (AbstractDevice device : getTheDevices(DeviceClass.HANDPAY)) {
            if (!processDeviceStatus(HandpaySetHandpayState.class, device))
                return false;
        }
        return true;
    }




}
