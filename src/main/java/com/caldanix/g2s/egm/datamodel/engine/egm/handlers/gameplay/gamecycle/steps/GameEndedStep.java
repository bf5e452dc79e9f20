/*
 * Closes the game play from any ended or paying state by passing the game play transaction id to
 * the game play command handler's gameEnded call, after the base state check.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class GameEndedStep extends GameCycleStep.GameCycleStepSkeleton {
    public GameEndedStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_ENDED, PlayState.SECONDARY_GAME_ENDED, PlayState.PAY_GAME_RESULTS);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
            .gameEnded(ctx.getGamePlayTransactionId());

        if (result.isError()) {
            throw new GameCycleException(result);
        }

        // The state moves to GAME_ENDED only after a successful call; that is the one state
        // GameIdleStep accepts, so the idle step can run next.
        ctx.setPlayState(PlayState.GAME_ENDED);
    }
}
