/*
 * Initializes the observed hopper algorithm. It walks every hopper-class device the skeleton
 * returns and processes each one's status with the hopper set-state command type. It stops at the
 * first failure. Device lookup and per-device processing come from the shared skeleton.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper;

import java.util.Collection;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.hopper.HopperSetHopperState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedHopperAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedHopperAlgorithmInitializer(IgtSbxObservedHopperAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return hopperSetHopperStatus();
	}
	
	private boolean hopperSetHopperStatus() {
		Collection<AbstractDevice> devices = this.getTheDevices(DeviceClass.HOPPER);
		for (AbstractDevice device : devices) {
        	// Returns false at the first failing device and leaves later devices unprocessed; an
        	// empty device collection yields true.
        	if (!this.processDeviceStatus(HopperSetHopperState.class, device)) {
        		return false;
        	}
		}
		return true;
	}
}
