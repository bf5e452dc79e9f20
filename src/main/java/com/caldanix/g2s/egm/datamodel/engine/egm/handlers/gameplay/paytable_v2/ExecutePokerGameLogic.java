/*
 * Plays a draw poker round, plus any extra hands, as the game-logic step of a play sequence. A
 * stored poker outcome record picks the strategy. A record without an initial hand gets the stud
 * strategy, which starts from the recorded final hand and raises only the final event. No record,
 * or one with an initial hand, gets the standard strategy, which logs and announces the initial
 * hand, its discards and the final hands. execute sets the strategy, the game and the outcome
 * fields in that order, because calculateInitialHand and the strategies read them; hands after the
 * first always draw randomly.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGameRuleInput;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.ExecuteGameLogic;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameContext;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.DeckOfPokerCards;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ExecutePokerGameLogic extends ExecuteGameLogic {
    /**
     * Chosen anew on each execute call. The strategy classes are inner, not static, so they can
     * reach this step's getLogManager and getPokerOutcome.
     */
    private GameExecutionLogic executionLogic;
    private PokerPaytableGame game;
    private PokerPaytableGameOutcome pokerOutcome;

    public ExecutePokerGameLogic(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
        final var gamePlayDevice = getGamePlayDevice();
        final var gameDenom = gamePlayDevice.getGameDenom(getDenomToWager());

        final OutcomeRecord.PokerOutcomeRecord record = (OutcomeRecord.PokerOutcomeRecord) getOutcomeRecord(ThemeType.POKER);

        if (null != record && null == record.getInitialHand()) {
            executionLogic = new StudGameExecutionLogic();
        } else {
            executionLogic = new StandardGameExecutionLogic();
        }

        game = new PokerPaytableGame(gamePlayDevice.getWinLevelDefinitions(), getSeed());

        final var deck = game.newDeckInstance();
        final var hand = calculateInitialHand(deck, record);

        pokerOutcome = executionLogic.createOutcome(hand);

        // The initial-hand entry is added before any report call, because each strategy finds its
        // log entry through getLatest.
        getLogManager().add(gamePlayDevice, this.getLogEntry().getTransactionId(), pokerOutcome.getPokerInitialHand());

        executionLogic.reportInitialOutcomeLogged(gamePlayDevice);

        // For the first hand, a recorded final hand is matched as it stands; without a record, the
        // first hand is drawn like the extra ones.
        if (null != record) {
            playSpecifiedGame(record);
        } else {
            playRandomGame(new DeckOfPokerCards(deck), new PokerHandImpl(hand));
        }

        executionLogic.reportInitialOutcomeUpdated(gamePlayDevice);

        // All remaining outcomes get played by a random hand
        for (int i = 1; i < getFinalHandCount(); i++) {
            // Each extra hand is played on new DeckOfPokerCards and PokerHandImpl objects built
            // from the same deck and initial hand.
            playRandomGame(new DeckOfPokerCards(deck), new PokerHandImpl(hand));
        }

        executionLogic.reportFinalOutcomeLogged(gamePlayDevice);
        updatePrimaryWin(pokerOutcome, gamePlayDevice, gameDenom);

        return super.execute();
    }

    /**
     * Raises an event with no related devices, tagged with the given transaction id; the
     * strategies report through it.
     */
    void generateEvent(final AbstractDevice device, final String eventCode, final long transactionId) {
        getSource().generateEvent(device, eventCode, new AbstractDevice[0], transactionId);
    }

    LogManager getLogManager() {
        return getSource().getLogManager();
    }

    PokerPaytableGameOutcome getPokerOutcome() {
        return pokerOutcome;
    }

    /**
     * Strategy seam between standard and stud play. It builds the outcome and the starting hand,
     * and writes the log updates and events at the three report points of execute.
     */
    private interface GameExecutionLogic {
        PokerPaytableGameOutcome createOutcome(final PokerHandImpl hand);

        PokerHandImpl generateHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record);

        void reportFinalOutcomeLogged(final GamePlayDevice gamePlayDevice);

        void reportInitialOutcomeLogged(final GamePlayDevice gamePlayDevice);

        void reportInitialOutcomeUpdated(final GamePlayDevice gamePlayDevice);
    }

    private class StandardGameExecutionLogic implements GameExecutionLogic {
        StandardGameExecutionLogic() {
        }

        @Override
        public PokerPaytableGameOutcome createOutcome(final PokerHandImpl hand) {
            return new PokerPaytableGameOutcome(hand);
        }

        @Override
        public PokerHandImpl generateHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record) {
            PokerHandImpl hand;

            // A record reaching this branch always holds an initial hand, since the standard
            // strategy is chosen only in that case or with no record at all. Its cards, ordered by
            // position, fix the hand.
            if (null != record) {
                hand = deck.generateHand(record.getInitialHand().getCardsSortedByPosition());
            } else {
                hand = deck.generateRandomHand();
            }

            return hand;
        }

        @Override
        public void reportFinalOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            final var logEntry = getLogManager().getGamePlayOutcomeLog().getLatest();

            // Rewrites the latest log entry with every final hand collected in the outcome, then
            // raises the closing event.
            logEntry.update(getPokerOutcome().getPokerFinalHands());

            generateEvent(gamePlayDevice, "IGT_GPE103", logEntry.getTransactionId());
        }

        @Override
        public void reportInitialOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            final var logEntry = getLogManager().getGamePlayOutcomeLog().getLatest();

            generateEvent(gamePlayDevice, "IGT_GPE101", logEntry.getTransactionId());
        }

        @Override
        public void reportInitialOutcomeUpdated(final GamePlayDevice gamePlayDevice) {
            final var logEntry = getLogManager().getGamePlayOutcomeLog().getLatest();

            // Records the cards marked for discard on the latest log entry before raising the
            // update event.
            logEntry.updateDiscardedCards();

            generateEvent(gamePlayDevice, "IGT_GPE102", logEntry.getTransactionId());
        }
    }

    private class StudGameExecutionLogic implements GameExecutionLogic {
        StudGameExecutionLogic() {
        }

        @Override
        public PokerPaytableGameOutcome createOutcome(final PokerHandImpl hand) {
            // A stud outcome starts without an initial hand, so the passed hand is ignored.
            return new PokerPaytableGameOutcome();
        }

        @Override
        public PokerHandImpl generateHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record) {
            // Reached only when a record exists, so the recorded final hand is dealt directly as
            // the starting hand.
            return deck.generateHand(record.getFinalHand().getCardsSortedByPosition());
        }

        @Override
        public void reportFinalOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            final var logEntry = getLogManager().getGamePlayOutcomeLog().getLatest();

            logEntry.update(getPokerOutcome().getPokerFinalHands());

            generateEvent(gamePlayDevice, "IGT_GPE103", logEntry.getTransactionId());
        }

        /**
         * Stud play reports no initial hand and no discards, so both initial report points do
         * nothing.
         */
        @Override
        public void reportInitialOutcomeLogged(final GamePlayDevice gamePlayDevice) {
        }

        @Override
        public void reportInitialOutcomeUpdated(final GamePlayDevice gamePlayDevice) {
        }
    }

    /**
     * Deals the starting hand through the current strategy and matches it against the paytable.
     * With a record, every card is kept first, then each card that differs from the recorded final
     * hand at the same position is marked for discard. For example, if positions 1 and 3 differ,
     * only those two cards are marked. Without a record, the hand is returned as dealt.
     */
    private PokerHandImpl calculateInitialHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record) {
        var hand = executionLogic.generateHand(deck, record);
        final var ruleInput = new PokerPaytableGameRuleInput(hand);

        game.match(ruleInput);

        if (null != record) {
            hand.keepAll();

            for (PokerCard card : hand.getCards()) {
                if (!record.getFinalHand().getCard(card.getPosition()).equals(card)) {
                    card.willDiscard();
                }
            }
        }

        return hand;
    }

    private void playRandomGame(final DeckOfPokerCards deck, final PokerHandImpl hand) {
        // Discards the marked cards and fills the gaps from the deck before matching, so the
        // result reflects the drawn hand.
        hand.discardCards();
        hand.replaceDiscardedCards(deck);

        var result = game.match(new PokerPaytableGameRuleInput(hand));
        pokerOutcome.addFinalHand(result);
    }

    private void playSpecifiedGame(final OutcomeRecord.PokerOutcomeRecord record) {
        // Matches the recorded final hand itself rather than the dealt hand, so the record fixes
        // the first result exactly.
        var result = game.match(new PokerPaytableGameRuleInput(record.getFinalHand()));
        pokerOutcome.addFinalHand(result);
    }
}
