/*
 * Brings each owned game-play device up to date at algorithm startup. For each device it requests
 * the status, then the profile, then sends a set-state command, caching each response on the
 * device and logging it. The three send methods share one pattern: send, log delivery failures,
 * and on success update the device before logging from it. Any failure ends the whole run with
 * false, so later devices are not contacted.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * This initializer logs the Game Play profile, status.
 *
 */
class GamePlayAlgorithmInitializer extends AlgorithmInitializerSkeleton
{
	GamePlayAlgorithmInitializer(final GamePlayAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	public boolean execute()
	{
		// The order per device is fixed. If there are two devices and the profile request fails on
		// the first, the second device gets no requests at all.
		for (GamePlayDevice device : getAllOwnedDevices(GamePlayDevice.class))
		{
			if (!sendGetGamePlayStatus(device))
			{
				return false;
			}

			if (!sendGetGamePlayProfile(device))
			{
				return false;
			}

			if (!sendSetGamePlayState(device))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads from the device's cached profile, so it must run after device.update has stored the
	 * new profile.
	 */
	private void logProfile(final GamePlayDevice device)
	{
		infof("Game Play Profile: %s", device);
		infof("* Max Wager Credits : %d", device.getProfile().getMaxWagerCredits());
		infof("* Theme ID          : %s", device.getProfile().getThemeId());
		infof("* Paytable ID       : %s", device.getProfile().getPaytableId());
	}

	private void logStatus(final GamePlayDevice device)
	{
		infof("Game Play Device Status: %s", device);
		infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
		infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
		infof("* Theme ID     : %s", device.getStatus().getThemeId());
		infof("* Paytable ID  : %s", device.getStatus().getPaytableId());
	}

	private boolean sendGetGamePlayProfile(final GamePlayDevice device)
	{
		final GamePlayGetGamePlayProfile request = new GamePlayGetGamePlayProfile(device);
		final ResponseAPICallResult2<GamePlayGamePlayProfile> result = sendRequest(request, GamePlayGamePlayProfile.class, "GP Initializer");
		// Runs for every result, before the error check decides the return value.
		logIt(result, "Failed to deliver the gamePlay.getGamePlayProfile command");
		if (result.isError())
		{
			return false;
		}
		else
		{
			// The cached profile is replaced before logging, so logProfile shows the values just
			// received.
			device.update(result.getResponse().getProfile());
			logProfile(device);
			return true;
		}
	}

	private boolean sendGetGamePlayStatus(final GamePlayDevice device)
	{
		final GamePlayGetGamePlayStatus request = new GamePlayGetGamePlayStatus(device);
		final ResponseAPICallResult2<GamePlayGamePlayStatus> result = sendRequest(request, GamePlayGamePlayStatus.class, "GP Initializer");
		logIt(result, "Failed to deliver the gamePlay.getGamePlayStatus command");
		if (result.isError())
		{
			return false;
		}
		else
		{
			device.update(result.getResponse().getStatus());
			logStatus(device);
			return true;
		}
	}

	private boolean sendSetGamePlayState(final GamePlayDevice device)
	{
		// The reply is read as a status response, so the cached status is replaced with the one
		// returned after the state change.
		final GamePlaySetGamePlayState request = new GamePlaySetGamePlayState(device, true, "");
		final ResponseAPICallResult2<GamePlayGamePlayStatus> result = sendRequest(request, GamePlayGamePlayStatus.class, "GP Initializer");
		logIt(result, "Failed to deliver the gamePlay.setGamePlayState command");
		if (result.isError())
		{
			return false;
		}
		else
		{
			device.update(result.getResponse().getStatus());
			logStatus(device);
			return true;
		}
	}
}
