/*
 * Configures the standard game cycle. The constructor queues fifteen step classes, and the
 * inherited execute validates the context, then creates and runs each queued step in the order it
 * was added. validateContext is the last check in that validation, after the cabinet, game play,
 * denomination and wager checks. It rejects devices that are not regular games and may rewrite the
 * context's win level index before any step runs. execute removes each step as it runs it, so one
 * call uses up an instance's queue and each game cycle needs a new engine.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.EndGameDelayStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.GameComboSelectedStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.GameEndedStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.GameIdleStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.GameResultStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.InGameDelayStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.MysteryEndGameDelayStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.MysteryMoneyWageredStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.PrimaryGameEndedStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.PrimaryGameStartedStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.ProgressiveMoneyWageredStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.ProgressivePendingStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.SecondaryGameStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.SpcMoneyWageredStep;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gamecycle.steps.WagerChangedStep;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.utils.CollectionUtil;

class RegularGameCycleEngine extends GameCycleEngine.GameCycleEngineSkeleton {

    RegularGameCycleEngine() {
        super(RegularGameCycleEngine.class);

        // Steps run in exactly this order. Each is built through a public constructor that takes a
        // ModernLogger, and this engine is passed as that logger. A step class without that
        // constructor makes execute fail with a GameCycleException.
        addStep(GameComboSelectedStep.class);
        addStep(PrimaryGameStartedStep.class);
        addStep(ProgressiveMoneyWageredStep.class);
        addStep(SpcMoneyWageredStep.class);
        addStep(MysteryMoneyWageredStep.class);
        addStep(WagerChangedStep.class);
        addStep(InGameDelayStep.class);
        addStep(ProgressivePendingStep.class);
        addStep(PrimaryGameEndedStep.class);
        addStep(SecondaryGameStep.class);
        addStep(GameResultStep.class);
        addStep(EndGameDelayStep.class);
        addStep(MysteryEndGameDelayStep.class);
        addStep(GameEndedStep.class);
        addStep(GameIdleStep.class);
    }

    @Override
    protected void validateContext() throws GameCycleException {
        // retrieve the device.   We'll do that here.
        final GamePlayDevice gamePlayDevice =
                getContext().getSource().getDeviceManager().getDevice(GamePlayDevice.class,
                        getContext().getGamePlayId());
        // This repeats the lookup that validate already made by the context's game play ID, so the
        // check only matters if this method is reached some other way.
        if (gamePlayDevice == null) {
            throw new GameCycleException("Could not find game play device.");
        }
        // Only regular-game devices may run through this engine, and any other device stops the
        // cycle before a step runs.
        if (!gamePlayDevice.isRegularGame()) {
            throw new GameCycleException(
                    "The game play device " + gamePlayDevice.getDeviceId() + " is not a "
                            + "regular game.");
        }

        // for a non-progressive win whose win level index matches no win level on the device,
        // default the index to that of the first win level.
        if (!getContext().isProgressiveHit() && getContext().getCreditsPrimaryWin() != 0) {
            // A progressive hit or a zero primary win leaves the index as it is. For example, if
            // the device lists win levels with indexes 1, 2 and 3 in that order and the context
            // holds 7, getWinLevel returns null and the index becomes 1.
            final GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(getContext().getWinLevelIndex());
            if (winLevel == null) {
                getContext().setWinLevelIndex(
                        CollectionUtil.getFirst(gamePlayDevice.getWinLevels()).getWinLevelIndex());
            }
        }
    }
}
