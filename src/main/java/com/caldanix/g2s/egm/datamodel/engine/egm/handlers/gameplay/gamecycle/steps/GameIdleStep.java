/*
 * Returns the machine to idle once a game has ended. Only GAME_ENDED passes the base check, the
 * gameIdle call gets the game play transaction id, and an error result becomes a
 * GameCycleException.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class GameIdleStep extends GameCycleStep.GameCycleStepSkeleton {
    public GameIdleStep(final ModernLogger log) {
        super(log, PlayState.GAME_ENDED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler().gameIdle(ctx.getGamePlayTransactionId());

        if (result.isError()) {
            throw new GameCycleException(result);
        }

        // Setting GAME_IDLE here lets GameComboSelectedStep and PrimaryGameStartedStep accept the
        // context for the next game.
        ctx.setPlayState(PlayState.GAME_IDLE);
    }
}
