/*
 * Sends a wager change for the current game play transaction through the game play command
 * handler. The changed credits are split into cashable, promotional and non-cashable amounts taken
 * from the context.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class WagerChangedStep extends GameCycleStep.GameCycleStepSkeleton {

    public WagerChangedStep(final ModernLogger logger) {
        super(logger, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
            .wagerChanged(
                ctx.getGamePlayTransactionId(),
                ctx.getCreditsToChangeWagerCashable(),
                ctx.getCreditsToChangeWagerPromo(),
                ctx.getCreditsToChangeWagerNonCashable());
        // An error result becomes a GameCycleException built from the whole call result, which
        // stops this step. A successful result is not inspected any further.
        if (result.isError()) {
            throw new GameCycleException(result);
        }
    }
}
