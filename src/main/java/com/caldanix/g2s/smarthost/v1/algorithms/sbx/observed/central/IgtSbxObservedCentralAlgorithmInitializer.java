/*
 * Performs the observed-mode start-up for central devices. execute passes each device of class
 * CENTRAL to processDeviceStatus together with the CentralSetCentralState command class, and stops
 * at the first one that returns false. Success requires every device to succeed, and an empty
 * device list also counts as success.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.central.CentralSetCentralState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCentralAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
	//------------------------------------------------------------------------------------------
	public IgtSbxObservedCentralAlgorithmInitializer( 
		final IgtSbxObservedCentralAlgorithm	algorithm	)
	{
		super( algorithm );
	}
	//------------------------------------------------------------------------------------------
	@Override
	public boolean execute()
	{
		return 	centralSetCentralStatus();
	}
	//------------------------------------------------------------------------------------------
	private boolean centralSetCentralStatus()
	{
		// Devices are handled one at a time in the order getTheDevices returns them. If the first
		// of two devices fails, the second is skipped and initialisation reports false.
		for ( AbstractDevice device : getTheDevices( DeviceClass.CENTRAL ) )
		{
			if ( !processDeviceStatus( CentralSetCentralState.class, device ) )
			{
				return false;
			}
		}
		
		return true;
	}
}
//------------------------------------------------------------------------------------------
