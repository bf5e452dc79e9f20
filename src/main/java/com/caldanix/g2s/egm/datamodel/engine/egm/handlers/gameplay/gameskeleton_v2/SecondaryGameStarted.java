/*
 * Starts one secondary (double-up) round. The stake is the current secondary win, or the primary
 * win when there is none yet, and the secondary win becomes twice the stake unless the final round
 * is set to lose. The stake is recorded on the secondary wagered meter and in the recall log entry
 * before GPE109 is raised.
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

/**
 * This step starts a secondary game, doubling the amount at stake.
 */
public class SecondaryGameStarted extends PlayGameStepSkeleton {
    private static final int DOUBLE_MULTIPLIER = 2;

    protected SecondaryGameStarted(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        G2sMeterValue secondaryWin = getSecondaryWin();
        // Chooses the stake. The first round stakes the primary win, and later rounds stake the
        // previous secondary win. For example, a 5.00 primary win stakes 5.00 and then 10.00.
        G2sMeterValue secondaryWager = secondaryWin.isZero() ? getPrimaryWin() : getSecondaryWin();
        setSecondaryWin(secondaryWager.multiplyBy(DOUBLE_MULTIPLIER));
        // On the last round, unless the final secondary game is configured to win, the doubled
        // amount is discarded and the secondary win becomes zero.
        if (isLastSecondaryGame() && !isWinFinalSecondaryGame()) {
            setSecondaryWin(G2sMeterValue.ZERO);
        }

        GamePlayDevice gamePlayDevice = getGamePlayDevice();
        GamePlayRecallLogEntry logEntry = getLogEntry();
        // The meter and log record the stake, not the doubled result.
        gamePlayDevice.updateMeter("G2S_secWageredAmt", secondaryWager);
        logEntry.update(PlayState.SECONDARY_GAME_STARTED, getPrimaryWin(), secondaryWager);
        getSource().generateEvent(gamePlayDevice, "G2S_GPE109", new AbstractDevice[0], logEntry.getTransactionId());

        return UberCallResult.newInstance();
    }
}
