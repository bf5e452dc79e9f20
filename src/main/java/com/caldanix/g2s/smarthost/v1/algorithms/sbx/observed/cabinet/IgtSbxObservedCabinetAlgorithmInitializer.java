/*
 * Runs the observed-mode start-up for cabinets. execute takes every cabinet device the skeleton
 * returns and hands each one to processDeviceStatus together with the CabinetSetCabinetState
 * command class. The first device that reports false ends the walk and fails initialisation;
 * otherwise the result is true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCabinetAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCabinetAlgorithmInitializer( 
		final IgtSbxObservedCabinetAlgorithm	algorithm	)
	{
		super( algorithm );
	}
//------------------------------------------------------------------------------------------
	@Override
	public boolean execute()
	{
		return 	cabinetSetCabinetStatus();
	}
//------------------------------------------------------------------------------------------
	private boolean cabinetSetCabinetStatus()
	{
		// With no cabinet devices the loop body never runs and the method returns true. With three
		// devices where the second fails, the third is never processed and false is returned.
		for ( AbstractDevice device : getTheDevices( DeviceClass.CABINET ) )
		{
			if ( !processDeviceStatus( CabinetSetCabinetState.class, device ) )
			{
				return false;
			}
		}
		
		return true;
	}
}
//------------------------------------------------------------------------------------------
