/*
 * Initializes the observed ID reader algorithm. It walks every ID-reader-class device the skeleton
 * returns and processes each one's status with the ID reader set-state command type. It stops at
 * the first failure. Device lookup and per-device processing come from the shared skeleton.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader;

import java.util.Collection;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderSetIdReaderState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedIdReaderAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedIdReaderAlgorithmInitializer(IgtSbxObservedIdReaderAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return idReaderSetIdReaderStatus();
	}
	
	private boolean idReaderSetIdReaderStatus() {
		Collection<AbstractDevice> devices = this.getTheDevices(DeviceClass.ID_READER);
		for (AbstractDevice device : devices) {
        	// Returns false at the first failing device and leaves later devices unprocessed; an
        	// empty device collection yields true.
        	if (!this.processDeviceStatus(IdReaderSetIdReaderState.class, device)) {
        		return false;
        	}
		}
		return true;
	}
}
