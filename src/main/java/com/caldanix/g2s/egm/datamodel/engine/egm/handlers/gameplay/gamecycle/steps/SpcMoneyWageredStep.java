/*
 * Reports the wagered amount of the context's game play device to the SPC command handler on each
 * execution, after the skeleton's execute has run. The step is built with PRIMARY_GAME_STARTED and
 * makes no decision of its own.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class SpcMoneyWageredStep extends GameCycleStep.GameCycleStepSkeleton {

    public SpcMoneyWageredStep(final ModernLogger logger) {
        super(logger, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        ctx.getSource().getMasterCommandHandler().getSpcCommandHandler()
            .reportMoneyWagered(ctx.getGamePlayId(), ctx.getWageredAmount());
    }
}
