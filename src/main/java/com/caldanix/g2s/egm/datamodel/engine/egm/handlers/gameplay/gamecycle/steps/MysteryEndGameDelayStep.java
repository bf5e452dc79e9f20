/*
 * Hands the end-of-game delay to the mystery command handler, not the game play one, from any of
 * the three ended or paying states. It passes the game play id and does not change the play state.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class MysteryEndGameDelayStep extends GameCycleStep.GameCycleStepSkeleton {
    public MysteryEndGameDelayStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_ENDED, PlayState.SECONDARY_GAME_ENDED, PlayState.PAY_GAME_RESULTS);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        ctx.getSource().getMasterCommandHandler().getMysteryCommandHandler().mysteryGameDelay(ctx.getGamePlayId());
    }
}
