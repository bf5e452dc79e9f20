/*
 * Initializes the observed handpay algorithm. It walks every handpay-class device the skeleton
 * returns and processes each one's status with the handpay set-state command type. It stops at the
 * first failure. Device lookup and per-device processing come from the shared skeleton.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.handpay;

import java.util.Collection;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.handpay.HandpaySetHandpayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedHandpayAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedHandpayAlgorithmInitializer(IgtSbxObservedHandpayAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return handpaySetHandpayStatus();
	}
	
	private boolean handpaySetHandpayStatus() {
		Collection<AbstractDevice> devices = this.getTheDevices(DeviceClass.HANDPAY);
		for (AbstractDevice device : devices) {
        	// Returns false at the first failing device and leaves later devices unprocessed; an
        	// empty device collection yields true.
        	if (!this.processDeviceStatus(HandpaySetHandpayState.class, device)) {
        		return false;
        	}
		}
		return true;
	}
}
