/*
 * Closes a secondary game. The game play device meters are updated with the secondary win and with
 * a won or lost count, the recall log entry is marked SECONDARY_GAME_ENDED, and the in-game delay
 * runs before GPE110 is raised.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class SecondaryGameEnded extends PlayGameStepSkeleton {
    protected SecondaryGameEnded(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        G2sMeterValue secondaryWin = getSecondaryWin();
        GamePlayDevice gamePlayDevice = getGamePlayDevice();
        gamePlayDevice.updateMeter("G2S_secWonAmt", secondaryWin);
        // Exactly one of the two counts is incremented: any non-zero win counts as won, and a zero
        // win as lost.
        if (!secondaryWin.equals(G2sMeterValue.ZERO)) {
            gamePlayDevice.updateMeter("G2S_secWonCnt", 1L);
        } else {
            gamePlayDevice.updateMeter("G2S_secLostCnt", 1L);
        }
        GamePlayRecallLogEntry logEntry = getLogEntry();
        logEntry.update(PlayState.SECONDARY_GAME_ENDED, secondaryWin);
        // The delay runs after the log update but before the event. On a delay error the step
        // returns that error, the meters and log entry stay updated, and no GPE110 is raised.
        UberCallResult<SmartEgm.PullHandleSimpleResult> result = new ProcessInGameDelay(getContext(), this).execute();
        if (result.isError()) {
            return result;
        }

        getSource().generateEvent(gamePlayDevice, "G2S_GPE110", new AbstractDevice[0], logEntry.getTransactionId());

        return UberCallResult.newInstance();
    }
}
