/*
 * Ends the primary game from the started or progressive-pending state. It looks up the game play
 * device, checks that a win level exists when credits were won, and converts the credit win into a
 * meter amount. It reports that amount together with any progressive or central transaction
 * references. On success it stores the amount as the final win and moves to PRIMARY_GAME_ENDED,
 * which GameResultStep reads next.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleContext;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.GameCycleException;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Map;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

public class PrimaryGameEndedStep extends GameCycleStep.GameCycleStepSkeleton {

    public PrimaryGameEndedStep(final ModernLogger log) {
        super(log, PlayState.PRIMARY_GAME_STARTED, PlayState.PROGRESSIVE_PENDING);
    }

    @Override
    public void execute(final GameCycleContext ctx) throws GameCycleException {
        super.execute(ctx);

        final GamePlayDevice gamePlayDevice = ctx.getDevice(GamePlayDevice.class, ctx.getGamePlayId());

        if (gamePlayDevice == null) {
            throw new GameCycleException("Could not find game play device %s.", ctx.getGamePlayId());
        }

        // A win level is required only when credits were won; with zero credits the index is
        // passed on unchecked.
        if (ctx.getCreditsPrimaryWin() > 0) {
            final GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(ctx.getWinLevelIndex());
            if (winLevel == null) {
                throw new GameCycleException("Game play results in a WIN but the win level of %s is not defined.", ctx.getWinLevelIndex());
            }
        }

        // The win is credits times denomination: for example, 4 credits at a denomination of 25
        // gives 100.
        final G2sMeterValue primaryWin = ctx.getDenomToWager().multiplyBy(G2sMeterValue.getInstance(ctx.getCreditsPrimaryWin()));
        final Map<DeviceClass, Long> sourceRefs = CollectionUtil.newMap("sourceRefs", DeviceClass.class);

        // Only the ids the context actually holds are added, so the map may be empty or hold one
        // or both entries.
        ctx.getProgressiveTransactionId().ifPresent(id -> sourceRefs.put(DeviceClass.PROGRESSIVE, id));
        ctx.getCentralTransactionId().ifPresent(id -> sourceRefs.put(DeviceClass.CENTRAL, id));
        final SmartEgm.SmartEgmCallResult result = ctx.getSource().getMasterCommandHandler().getGamePlayCommandHandler()
            .primaryGameEnded(ctx.getGamePlayTransactionId(), ctx.getWinLevelIndex(),
                primaryWin, sourceRefs);

        if (result.isError()) {
            throw new GameCycleException(result);
        }

        // The final win and the state are written only after the call succeeds, so a failure
        // leaves the context as it was.
        ctx.setFinalWin(primaryWin);
        ctx.setPlayState(PlayState.PRIMARY_GAME_ENDED);
    }
}
