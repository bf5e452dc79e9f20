/*
 * Sends a progressive state command through the shared skeleton to each progressive device in
 * turn, reporting success only if every device is processed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedProgressiveAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedProgressiveAlgorithmInitializer(IgtSbxObservedProgressiveAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return progressiveSetProgressiveState();
	}

	private boolean progressiveSetProgressiveState() {
		for (AbstractDevice progressive : getTheDevices(DeviceClass.PROGRESSIVE)) {
			// Processing stops at the first device that fails, so later progressive devices are
			// skipped; with no progressive devices the result is true.
			if (!processDeviceStatus(ProgressiveSetProgressiveState.class, progressive)) return false;
		}
		return true;
	}
}
