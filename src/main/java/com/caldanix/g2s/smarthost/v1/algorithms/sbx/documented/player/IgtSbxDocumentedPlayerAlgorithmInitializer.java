/*
 * Start-up step for the player algorithm: execute walks every PLAYER-class device from
 * getTheDevices and runs processDeviceStatus with PlayerSetPlayerState on each, reporting overall
 * success as a boolean.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxDocumentedPlayerAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton
{
	public IgtSbxDocumentedPlayerAlgorithmInitializer(final IgtSbxDocumentedPlayerAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	public boolean execute()
	{
		return playerSetPlayerState();
	}

	private boolean playerSetPlayerState() {

		for(AbstractDevice device : getTheDevices(DeviceClass.PLAYER))
		{
			// Stops at the first failure: with devices A, B and C where B fails, C is never
			// processed and false is returned; an empty device list yields true.
			if(!processDeviceStatus(PlayerSetPlayerState.class,device)) return false;
		}

		return true;
	}

}
