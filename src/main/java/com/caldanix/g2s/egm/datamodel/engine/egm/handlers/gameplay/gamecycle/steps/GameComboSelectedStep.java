/*
 * Reports the game combo selection while the machine is idle. The base check admits only
 * GAME_IDLE, and the game play command handler then receives the game play id and the denomination
 * to wager from the context. A failing result is turned into a GameCycleException, and the play
 * state is not changed here.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.PlayState;

import uber.prime.logger.ModernLogger;

public class GameComboSelectedStep extends GameCycleStep.GameCycleStepSkeleton {
    public GameComboSelectedStep(final ModernLogger log) {
        super(log, PlayState.GAME_IDLE);
    }

    @Override
    public void execute(final GameCycleContext context) throws GameCycleException {
        super.execute(context);

        final SmartEgm.SmartEgmCallResult result = context.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
            .gameComboSelected(context.getGamePlayId(), context.getDenomToWager());

        if (result.isError()) {
            throw new GameCycleException(result);
        }
    }
}
