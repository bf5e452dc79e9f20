/*
 * Initializes each game-play device for the SBX observed setup by running the inherited
 * device-status step with the set-game-play-state command on each device in turn, returning false
 * at the first failure and true otherwise.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

public class IgtSbxObservedGamePlayAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
    public IgtSbxObservedGamePlayAlgorithmInitializer(final IgtSbxObservedGamePlayAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public boolean execute()
    {
        return gamePlaySetGamePlayState();
    }

    private boolean gamePlaySetGamePlayState()
    {
        // With no game-play devices the loop is skipped and the result is true.
        for (AbstractDevice device : getTheDevices(DeviceClass.GAME_PLAY))
        {
            // Devices after a failing one are not processed.
            if (!processDeviceStatus(GamePlaySetGamePlayState.class, device))
            {
                return false;
            }
        }

        return true;
    }
}
