/*
 * Start-up step for the progressive algorithm: execute iterates over the PROGRESSIVE-class devices
 * from getTheDevices and runs processDeviceStatus with ProgressiveSetProgressiveState on each.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedProgressiveAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
	public IgtSbxDocumentedProgressiveAlgorithmInitializer(final IgtSbxDocumentedProgressiveAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	public boolean execute()
	{
		return progressiveSetProgressiveState();
	}

	private boolean progressiveSetProgressiveState() {

		for(AbstractDevice device : getTheDevices(DeviceClass.PROGRESSIVE))
		{
			// Short-circuits: the first false return ends initialization with false and skips the
			// remaining devices; zero devices means true is returned without any call.
			if(!processDeviceStatus(ProgressiveSetProgressiveState.class,device)) return false;
		}

		return true;
	}

}
