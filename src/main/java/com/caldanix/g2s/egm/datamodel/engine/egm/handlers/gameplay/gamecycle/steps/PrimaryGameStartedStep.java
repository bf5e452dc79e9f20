/*
 * Starts the primary game from idle. It passes the game play id, the cashable, promotional and
 * non-cashable credits to wager, and the current transaction id to the game play command handler.
 * After success it takes the new transaction id from the latest game play recall log entry and
 * moves to PRIMARY_GAME_STARTED.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class PrimaryGameStartedStep extends GameCycleStep.GameCycleStepSkeleton {

    public PrimaryGameStartedStep(final ModernLogger log) {
        super(log, PlayState.GAME_IDLE);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
                .primaryGameStarted(ctx.getGamePlayId(), ctx.getCreditsToWagerCashable(), ctx.getCreditsToWagerPromo(),
                        ctx.getCreditsToWagerNonCashable(), ctx.getGamePlayTransactionId());

        if (result.isError()) {
            throw new GameCycleException(result);
        }

        // Pick up the transaction id assigned to the newly logged game play
        ctx.setGamePlayTransactionId(ctx.getSource().getLogManager().getGamePlayRecallLog().getLatest().getTransactionId());
        // This is the state that the delay, wagered-amount and primary-game-ended steps accept.
        ctx.setPlayState(PlayState.PRIMARY_GAME_STARTED);
    }
}
