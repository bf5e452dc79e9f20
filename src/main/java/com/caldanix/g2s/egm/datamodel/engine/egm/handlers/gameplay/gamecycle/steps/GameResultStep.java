/*
 * Reports the final win of the primary or secondary game to the game play command handler, using
 * the transaction id and final win held in the context, and throws GameCycleException on an error
 * result.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class GameResultStep extends GameCycleStep.GameCycleStepSkeleton {
    public GameResultStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_ENDED, PlayState.SECONDARY_GAME_ENDED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
            .gameResult(ctx.getGamePlayTransactionId(), ctx.getFinalWin());

        if (result.isError()) {
            throw new GameCycleException(result);
        }

        // Only a positive win moves the state to PAY_GAME_RESULTS; with a zero win the state keeps
        // its ended value, which the end-game delay and game-ended steps also accept.
        if (ctx.getFinalWin().isPositive()) {
            ctx.setPlayState(PlayState.PAY_GAME_RESULTS);
        }
    }
}
