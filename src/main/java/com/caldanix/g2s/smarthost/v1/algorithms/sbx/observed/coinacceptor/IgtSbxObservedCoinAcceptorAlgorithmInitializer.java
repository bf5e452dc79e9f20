/*
 * Handles the observed-mode start-up for coin acceptors. execute sends each device of class
 * COIN_ACCEPTOR through processDeviceStatus together with the CoinAcceptorSetCoinAcceptorState
 * command class. The walk halts and reports failure at the first device that returns false; if
 * none do, including when there are no devices at all, it reports success.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorSetCoinAcceptorState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCoinAcceptorAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCoinAcceptorAlgorithmInitializer( 
		final IgtSbxObservedCoinAcceptorAlgorithm	algorithm	)
	{
		super( algorithm );
	}
//------------------------------------------------------------------------------------------
	@Override
	public boolean execute()
	{
		return 	coinAcceptorSetCoinAcceptorStatus();
	}
//------------------------------------------------------------------------------------------
	private boolean coinAcceptorSetCoinAcceptorStatus()
	{
		// Order follows getTheDevices. For example, with devices A, B and C where B fails, A is
		// processed, B returns false, C is never touched, and execute returns false.
		for ( AbstractDevice device : getTheDevices( DeviceClass.COIN_ACCEPTOR ) )
		{
			if ( !processDeviceStatus( CoinAcceptorSetCoinAcceptorState.class, device ) )
			{
				return false;
			}
		}
		
		return true;
	}
}
//------------------------------------------------------------------------------------------
