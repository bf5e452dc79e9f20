/*
 * Runs the end-game delay for a finished game. After the base check admits one of the three ended
 * or paying states, it asks the game play command handler to apply that delay for the context's
 * game play id. An error result becomes a GameCycleException, and the play state is left
 * unchanged.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class EndGameDelayStep extends GameCycleStep.GameCycleStepSkeleton {
    public EndGameDelayStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_ENDED, PlayState.SECONDARY_GAME_ENDED, PlayState.PAY_GAME_RESULTS);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler().endGameDelay(ctx.getGamePlayId());

        if (result.isError()) {
            throw new GameCycleException(result);
        }
    }
}
