package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initializer that applies the game play state to every game play device.
 */
public class IgtSbxDocumentedGamePlayAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {

    public IgtSbxDocumentedGamePlayAlgorithmInitializer(final IgtSbxDocumentedGamePlayAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return gamePlaySetGamePlayState();
    }

    /**
     * Processes the game play state of every game play device.
     *
     * @return true, if every device was processed successfully, else false at the first failing device.
     */
    private boolean gamePlaySetGamePlayState() {
        for (AbstractDevice device : getTheDevices(DeviceClass.GAME_PLAY)) {
            // Unlike the event handler startup, this call passes no comment and sends no follow-up
            // request.
            if (!processDeviceStatus(GamePlaySetGamePlayState.class, device)) {
                return false;
            }
        }
        return true;
    }
}
