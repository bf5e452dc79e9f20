/*
 * Moves the play into the secondary game choice state: updates the recall log entry to
 * SECONDARY_GAME_CHOICE, then raises GPE106 for the game play device, tagged with that entry's
 * transaction id.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

public class SecondaryGameChoice extends PlayGameStepSkeleton {
    public SecondaryGameChoice(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        // A missing game play device is rejected before the log entry is touched, so no state
        // change or event happens.
        GamePlayDevice gamePlayDevice = ValidateUtils.notNull(getGamePlayDevice());
        GamePlayRecallLogEntry logEntry = getLogEntry();
        logEntry.update(PlayState.SECONDARY_GAME_CHOICE);
        getSource().generateEvent(gamePlayDevice, "G2S_GPE106", new AbstractDevice[0], logEntry.getTransactionId());

        return UberCallResult.newInstance();
    }

}
