/*
 * Plays secondary games after the primary game ends. It first requires the recall log entry and
 * the game play device, and fails the cycle if either is missing. It then does nothing when the
 * profile disallows secondary play, a progressive hit occurred, or the primary win is zero or
 * less. Each round records a secondary game through the game play command handler and updates the
 * final win. Afterwards a secondary game choice is sent depending on the resulting play state.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;

public class SecondaryGameStep extends GameCycleStep.GameCycleStepSkeleton {

    public SecondaryGameStep(final ModernLogger logger) {
        super(logger, PlayState.PRIMARY_GAME_ENDED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final GamePlayRecallLogEntry logEntry = ctx.getSource().getLogManager().getGamePlayRecallLog()
            .getByTransactionId(ctx.getGamePlayTransactionId());
        if (logEntry == null) {
            throw new GameCycleException("Could not find log entry for " + ctx.getGamePlayTransactionId());
        }

        final GamePlayDevice gamePlayDevice = ctx.getDevice(GamePlayDevice.class, ctx.getGamePlayId());
        if (gamePlayDevice == null) {
            throw new GameCycleException("Could not find the game play device for %s", ctx.getGamePlayId());
        }

        if (!gamePlayDevice.getProfile().isSecondaryAllowed()) {
            return;
        }

        if (ctx.isProgressiveHit()) {
            return;
        }

        if (ctx.getCreditsPrimaryWin() <= 0) {
            return;
        }

        for (int i = 0; i < ctx.getSecondaryGameCount(); ++i) {
            // Every round except the last is a win, and the last takes its outcome from the
            // context. With a count of 3, rounds 0 and 1 win and round 2 uses
            // isWinFinalSecondaryGame.
            final boolean secondaryWin = i == ctx.getSecondaryGameCount() - 1
                ? ctx.isWinFinalSecondaryGame()
                : true;

            ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
                .secondaryGame(ctx.getGamePlayTransactionId(), secondaryWin);

            // The win is read from the log entry after the handler call, so it reflects what the
            // handler recorded; a lost round sets the final win to zero.
            ctx.setFinalWin(secondaryWin
                ? logEntry.getInitialWin().addTo(logEntry.getSecondaryWin())
                : G2sMeterValue.ZERO);

            ctx.setPlayState(PlayState.SECONDARY_GAME_ENDED);
        }

        // The && binds tighter than the ||. The choice is sent when the state is still
        // PRIMARY_GAME_ENDED, or when it is SECONDARY_GAME_ENDED and the final secondary game is
        // flagged as won.
        if (ctx.getPlayState() == PlayState.PRIMARY_GAME_ENDED
            || ctx.getPlayState() == PlayState.SECONDARY_GAME_ENDED && ctx.isWinFinalSecondaryGame()) {
            ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
                .secondaryGameChoice(ctx.getGamePlayTransactionId());
        }
    }

}
