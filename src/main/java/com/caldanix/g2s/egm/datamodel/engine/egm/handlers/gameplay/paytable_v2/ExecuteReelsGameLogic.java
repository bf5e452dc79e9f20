/*
 * Plays a paytable reel game, plus any extra hands, as the game-logic step of a play sequence. A
 * stored reel outcome record, when present, fixes the first pay line; otherwise that line and
 * every extra line come at random from a game seeded with getSeed(). Each line is matched, added
 * to one outcome and written to the info log. The outcome then sets the primary win, has its pay
 * lines written to the gameplay log and is announced by an event before the base step runs.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.reels.ReelsPaytableGameRuleData;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ExecuteReelsGameLogic extends ExecuteGameLogic {

    public ExecuteReelsGameLogic(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        final var gamePlayDevice = getGamePlayDevice();
        final var gameDenom = gamePlayDevice.getGameDenom(getDenomToWager());
        final var record = (OutcomeRecord.ReelOutcomeRecord) getOutcomeRecord(ThemeType.REELS);
        final var game = new ReelPaytableGame(gamePlayDevice.getWinLevelDefinitions(), getSeed());
        final var outcome = new ReelPaytableGameOutcome();

        var ruleInput = (null != record) ? record.getPayLine() : game.createRandomPayLine();
        // The value returned by match replaces the raw pay line, and it is what the outcome stores
        // and the log prints.
        ruleInput = game.match(new ReelsPaytableGameRuleData(ruleInput));
        outcome.addPayLine(ruleInput);

        infof("    %s", ruleInput);

        // A final hand count of 0 or 1 leaves only the first line; a count of 3 adds two random
        // lines.
        for (int i = 1; i < getFinalHandCount(); i++) {
            ruleInput = game.match(new ReelsPaytableGameRuleData(game.createRandomPayLine()));
            outcome.addPayLine(ruleInput);

            infof("    %s", ruleInput);
        }

        updatePrimaryWin(outcome, gamePlayDevice, gameDenom);

        final var gpLogEntry = getSource().getLogManager().add(gamePlayDevice, this.getLogEntry().getTransactionId(),
                outcome.getReelPayLines());

        getSource().generateEvent(gamePlayDevice, "IGT_GPE103", new AbstractDevice[0], gpLogEntry.getTransactionId());

        return super.execute();
    }
}
