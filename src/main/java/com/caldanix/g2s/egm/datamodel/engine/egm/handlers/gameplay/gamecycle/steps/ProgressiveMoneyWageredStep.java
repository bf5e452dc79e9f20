/*
 * Reports the wagered amount of a started primary game to the progressive command handler, keyed
 * by the game play id, after the base check admits only PRIMARY_GAME_STARTED. The play state is
 * left unchanged, so other started-state steps can follow.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class ProgressiveMoneyWageredStep extends GameCycleStep.GameCycleStepSkeleton {
    public ProgressiveMoneyWageredStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        ctx.getSource().getMasterCommandHandler().getProgressiveCommandHandler().reportMoneyWagered(ctx.getGamePlayId(), ctx.getWageredAmount());
    }
}
