/*
 * Sends a player state command through the shared skeleton to each player device in turn,
 * reporting success only if every device is processed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedPlayerAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton {

	public IgtSbxObservedPlayerAlgorithmInitializer(IgtSbxObservedPlayerAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean execute() {
		return playerSetPlayerState();
	}

	private boolean playerSetPlayerState() {
		for (AbstractDevice player : getTheDevices(DeviceClass.PLAYER)) {
			// The first device that fails stops the loop, so later players are not processed; with
			// no player devices the result is true.
			if (!processDeviceStatus(PlayerSetPlayerState.class, player)) return false;
		}
		return true;
	}
}
