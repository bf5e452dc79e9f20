/*
 * Plays a reel game whose results are picked straight from the win-level odds. For each hand it
 * builds a cumulative probability table from the device's win levels and draws one random number.
 * It records the first level whose cumulative share covers that number, or a losing result when
 * none does. The first hand and every extra hand are drawn the same way into one outcome, which
 * then sets the primary win before the base step runs.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.google.common.util.concurrent.AtomicDouble;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.RbgReelPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Comparator;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.RandomUtil;

public class ExecuteRbgReelsGameLogic extends ExecuteGameLogic {
    public ExecuteRbgReelsGameLogic(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        final var gamePlayDevice = getGamePlayDevice();
        final var gameDenom = gamePlayDevice.getGameDenom(getDenomToWager());

        final var outcome = new RbgReelPaytableGameOutcome();

        createRandomOutcome(outcome, gamePlayDevice.getWinLevelDefinitions());

        for (int i = 1; i < getFinalHandCount(); i++) {
            createRandomOutcome(outcome, gamePlayDevice.getWinLevelDefinitions());
        }

        updatePrimaryWin(outcome, gamePlayDevice, gameDenom);

        return super.execute();
    }

    private void createRandomOutcome(final RbgReelPaytableGameOutcome outcome,
            final GamePlayDevice.WinLevelDefinitions winLevelDefinitions) {
        // Holds the running sum of 1/odds across the levels, so each record carries the cumulative
        // share up to and including its level.
        final var accumulator = new AtomicDouble(); // Used to accumulate the totals in order

        // Levels with odds of 0 are dropped, which avoids a division by zero. For example, odds of
        // 4 and 10 give cumulative shares of 0.25 and 0.35: a draw of 0.2 lands on the first
        // level, 0.3 on the second and 0.5 on neither.
        final var winLevels = winLevelDefinitions.getWinLevels()
                .stream()
                .filter(winLevel -> 0 != winLevel.getWinLevelOdds())
                .map(winLevel -> {
                    accumulator.addAndGet(1.0 / winLevel.getWinLevelOdds());
                    return new WinLevelRecord(winLevel, accumulator.get());
                })
                .sorted(Comparator.comparingDouble(WinLevelRecord::percentage))
                .toList();

        final var value = RandomUtil.nextDouble();

        for (WinLevelRecord winLevel : winLevels) {
            // The first level in ascending order whose share covers the draw wins; later levels
            // are not checked.
            if (value <= winLevel.percentage()) {
                outcome.addGameOutcomeData(true, winLevel.winLevel().getWinLevelCombo(),
                        winLevel.winLevel().getWinLevelIndex());
                return;
            }
        }

        // No level covered the draw, so a loss is recorded with an empty combo and index 0.
        outcome.addGameOutcomeData(false, "", 0);
    }

    record WinLevelRecord(GamePlayWinLevel winLevel, double percentage) {
        @Override
        public final String toString() {
            return winLevel.getWinLevelIndex() + " - " + winLevel.getWinLevelOdds() + " (" + percentage + ")";
        }
    }
}
