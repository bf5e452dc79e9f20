/*
 * Reports the wagered amount of a started primary game to the mystery command handler, keyed by
 * the game play id. The base check admits only PRIMARY_GAME_STARTED, and the play state is left as
 * it was.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class MysteryMoneyWageredStep extends GameCycleStep.GameCycleStepSkeleton {
    public MysteryMoneyWageredStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        ctx.getSource().getMasterCommandHandler().getMysteryCommandHandler().reportMoneyWagered(ctx.getGamePlayId(), ctx.getWageredAmount());
    }
}
