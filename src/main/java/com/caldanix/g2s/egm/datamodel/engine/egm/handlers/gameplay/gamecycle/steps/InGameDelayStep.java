/*
 * Pauses the game cycle while the primary game runs. After the base check admits only
 * PRIMARY_GAME_STARTED, it sleeps the calling thread for the context's in-game delay and leaves
 * the play state unchanged.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ThreadUtil;

public class InGameDelayStep extends GameCycleStep.GameCycleStepSkeleton {
    public InGameDelayStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_STARTED);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        ThreadUtil.sleep(ctx.getInGameDelay());
    }
}
