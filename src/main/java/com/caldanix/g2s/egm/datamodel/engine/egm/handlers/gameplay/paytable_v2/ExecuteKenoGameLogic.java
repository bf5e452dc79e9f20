/*
 * Plays one keno round, plus any extra hands, as the game-logic step of a play sequence. A stored
 * keno outcome record, when one is found, fixes the picks and draws of the first hand; otherwise
 * both come at random from a game seeded with getSeed(). Each hand is matched against the device's
 * win levels and added to one shared outcome. That outcome then sets the primary win, is written
 * to the gameplay log and is announced by an event before the base step runs.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoPaytableGameRuleInput;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ExecuteKenoGameLogic extends ExecuteGameLogic {

    public ExecuteKenoGameLogic(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        final var gamePlayDevice = getGamePlayDevice();
        final var gameDenom = gamePlayDevice.getGameDenom(getDenomToWager());
        final var record = (OutcomeRecord.KenoOutcomeRecord) getOutcomeRecord(ThemeType.KENO);
        final var game = new KenoPaytableGame(gamePlayDevice.getWinLevelDefinitions(), getSeed());
        // The same picks serve every hand of the round; only the draws change after the first
        // hand.
        final var thePicks = (null != record) ? record.getPicks() : game.createRandomPicks();
        final var outcome = new KenoPaytableGameOutcome(thePicks);
        var ruleInput = new KenoPaytableGameRuleInput(thePicks, (null != record) ? record.getDraws() : game.createRandomDraws());
        var ruleOutput = game.match(ruleInput);

        outcome.addOutcome(ruleOutput);

        // Starts at 1 because the first hand is already played. A final hand count of 0 or 1 gives
        // only that hand, while a count of 3 adds two hands with the same picks and fresh random
        // draws.
        for (int i = 1; i < getFinalHandCount(); i++) {
            ruleInput = new KenoPaytableGameRuleInput(thePicks, game.createRandomDraws());
            ruleOutput = game.match(ruleInput);

            outcome.addOutcome(ruleOutput);
        }

        updatePrimaryWin(outcome, gamePlayDevice, gameDenom);

        final var gpLogEntry = getSource().getLogManager().add(gamePlayDevice, this.getLogEntry().getTransactionId(), outcome);

        // The event carries the transaction id of the log entry just added, so it points at this
        // round's outcome.
        getSource().generateEvent(gamePlayDevice, "IGT_GPE103", new AbstractDevice[0], gpLogEntry.getTransactionId());

        return super.execute();
    }
}
