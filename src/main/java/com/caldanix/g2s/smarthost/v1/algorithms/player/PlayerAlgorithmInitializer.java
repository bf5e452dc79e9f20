/*
 * Prepares each player device owned by this host at startup. For every device it reads the status,
 * reads the profile and sends a setPlayerState, in that order. Each reply is written into the
 * device model and then logged. The first failed request ends the run with false.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerGetPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerState;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * For each owned player device the initializer reads the status and profile
 * and then enables the device.
 */
class PlayerAlgorithmInitializer extends AlgorithmInitializerSkeleton
{
    PlayerAlgorithmInitializer(final PlayerAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public boolean execute()
    {
        // Order matters: the state is set only after both reads succeeded. A failure leaves
        // earlier devices already enabled and later ones untouched.
        for (PlayerDevice device : getAllOwnedDevices(PlayerDevice.class))
        {
            if (!sendGetPlayerStatus(device))
            {
                return false;
            }

            if (!sendGetPlayerProfile(device))
            {
                return false;
            }

            if (!sendSetPlayerState(device))
            {
                return false;
            }
        }

        return true;
    }

    private void logProfile(final PlayerDevice device)
    {
        // Prints the device's display form and serial number, read after the profile update.
        infof("Player Profile: %s, serial number: %s", device.toDisplayable(), device.getSerialNumber());
    }

    private void logStatus(final PlayerDevice device)
    {
        infof("Player Status: %s", device);
        infof("* egm enabled: %s", device.getStatus().isEgmEnabled());
    }

    private boolean sendGetPlayerProfile(PlayerDevice device)
    {
        PlayerGetPlayerProfile request = new PlayerGetPlayerProfile(device);
        final ResponseAPICallResult2<PlayerPlayerProfile> result =
                sendRequest(request, PlayerPlayerProfile.class, "PL Initializer");
        logIt(result, "Failed to deliver the player.getPlayerProfile command");
        if (result.isError())
        {
            return false;
        }

        // The profile is stored before logging, so the log shows the values just received.
        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetPlayerStatus(PlayerDevice device)
    {
        PlayerGetPlayerStatus request = new PlayerGetPlayerStatus(device);
        final ResponseAPICallResult2<PlayerPlayerStatus> result =
                sendRequest(request, PlayerPlayerStatus.class, "PL Initializer");
        logIt(result, "Failed to deliver the player.getPlayerStatus command");
        if (result.isError())
        {
            return false;
        }

        // The response is read only after the error check, and its status replaces the one stored
        // on the device.
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendSetPlayerState(final PlayerDevice device)
    {
        // Passing true enables the device, with a fixed reason text. The reply is a player status,
        // and it is handled the same way as the status query.
        PlayerSetPlayerState request = new PlayerSetPlayerState(device, true, "Because we can");
        final ResponseAPICallResult2<PlayerPlayerStatus> result =
                sendRequest(request, PlayerPlayerStatus.class, "PL Initializer");
        logIt(result, "Failed to deliver the player.setPlayerState command");
        if (result.isError())
        {
            return false;
        }

        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }
}
