/*
 * Plays a poker paytable round for a game-play device: an initial hand, discards and one or more
 * final hands. executeGameLogic picks one of two private strategies. Stud logic is used when a
 * poker outcome record is supplied without an initial hand, and standard logic in every other
 * case. The chosen strategy is kept in executionLogic and is used again by the start and end
 * reporting overrides, so those need executeGameLogic to have run first. With a record, the
 * initial hand and the first final hand follow the record. Any further hands are drawn at random
 * from new instances built from the same deck and initial hand.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.paytable;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGameOutcome;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.poker.PokerPaytableGameRuleInput;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.DeckOfPokerCards;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;

import uber.prime.utils.DateUtil;

@Deprecated
public final class PlayPaytableGamePoker extends PlayPaytableGameSkeleton {
    /**
     * Strategy chosen each round in executeGameLogic. calculateInitialHand and the report
     * overrides rely on it, and it is null until executeGameLogic runs.
     */
    private GameExecutionLogic executionLogic;
    /**
     * Rebuilt each round. calculateInitialHand, playRandomGame and playSpecifiedGame all match
     * hands through it.
     */
    private PokerPaytableGame game;
    /**
     * Collects the round's final hands, and under standard logic also the initial hand. The
     * recall-log override and the strategies read it.
     */
    private PokerPaytableGameOutcome outcome;

    @Deprecated
    public PlayPaytableGamePoker(
            SmartEgmCommandHandlerSource source,
            DeviceId deviceId,
            G2sDenomId denom,
            int numberOfCashableCreditsToWager,
            int numberOfNonCashableCreditsToWager,
            int numberOfPromoCreditsToWager,
            boolean winToHandpay,
            KeyOffType keyOffType,
            int keyOffTimeOut,
            int inGameDelay) {
        // Delegates with the current time in milliseconds as the seed, a final hand count of 1 and
        // a new VerbOutcomeRecord.
        this(
            source,
            deviceId,
            denom,
            numberOfCashableCreditsToWager,
            numberOfNonCashableCreditsToWager,
            numberOfPromoCreditsToWager,
            winToHandpay,
            keyOffType,
            keyOffTimeOut,
            inGameDelay,
            DateUtil.getCurrentTimeMillis(),
            1,
            new VerbOutcomeRecord());
    }

    @Deprecated
    public PlayPaytableGamePoker(
            SmartEgmCommandHandlerSource source,
            DeviceId deviceId,
            G2sDenomId denom,
            int cashableCredits,
            int nonCashableCredits,
            int promoCredits,
            boolean winToHandpay,
            KeyOffType keyOffType,
            int keyOffTimeOut,
            int inGameDelay,
            long seed,
            int finalHandCount,
            VerbOutcomeRecord outcomeRecord) {
        // Passes the values straight to the skeleton's long-form constructor, with false, 0 and an
        // empty list in the positions that have no matching argument here.
        super(
            source,
            deviceId,
            denom,
            cashableCredits,
            nonCashableCredits,
            promoCredits,
            winToHandpay,
            keyOffType,
            keyOffTimeOut,
            false,
            0,
            inGameDelay,
            seed,
            finalHandCount,
            outcomeRecord,
            new ArrayList<>());
    }

  public PlayPaytableGamePoker(SmartEgmCommandHandlerSource source,
      PullHandleParameters parameters) {
    super(source, parameters);
  }

  @Override
  public String toString() {
    return "PlayPaytableGamePoker( " + super.toString() + " )";
    }

    @Override
    protected void createRecallLogEntry(
            final GamePlayDevice gamePlayDevice,
            final G2sGameDenom theGameDenom,
            final int linesToPlay,
            final int theLineBet) {
        // The skeleton writes its recall entry first, then the newest entry's transaction id is
        // used to log the initial hand from the outcome.
        super.createRecallLogEntry(gamePlayDevice, theGameDenom, linesToPlay, theLineBet);

        final GamePlayRecallLogEntry recallLogEntry =
            getLogManager().getGamePlayRecallLog().getLatest();

        if (recallLogEntry != null) {
            getLogManager().add(
                gamePlayDevice,
                recallLogEntry.getTransactionId(),
                outcome.getPokerInitialHand());
        }
    }

    @Override
    protected void executeGameLogic(
            final CabinetDevice theDevice,
            final GamePlayDevice theGamePlayDevice,
            final G2sGameDenom theGameDenom) {
        final OutcomeRecord.PokerOutcomeRecord record =
            (OutcomeRecord.PokerOutcomeRecord) getOutcomeRecord(ThemeType.POKER);

        // Stud logic needs a record with no initial hand. A null record, or a record that has an
        // initial hand, selects standard logic.
        if ((record != null) && (record.getInitialHand() == null)) {
            executionLogic = new StudGameExecutionLogic();
        } else {
            executionLogic = new StandardGameExecutionLogic();
        }

        // Built from the device's win-level definitions and the round's seed.
        game =
            new PokerPaytableGame(
                theGamePlayDevice.getWinLevelDefinitions(),
                getSeed());

        // The deck is created once. Each random game below receives a new DeckOfPokerCards built
        // from it instead of the original.
        final DeckOfPokerCards deck = game.newDeckInstance();

        final PokerHandImpl cachedInitialHand =
            calculateInitialHand(deck, record);

        // Standard logic starts the outcome with the initial hand. Stud logic starts it empty.
        outcome = executionLogic.createOutcome(cachedInitialHand);

        // With a record, the first final hand is the record's final hand. Without one, it is
        // played at random from the initial hand.
        if (record != null) {
            playSpecifiedGame(record);
        } else {
            playRandomGame(
                new DeckOfPokerCards(deck),
                new PokerHandImpl(cachedInitialHand));
        }

        // For example, finalHandCount 3 plays one hand above and two here, at i = 1 and i = 2.
        // Each extra hand starts from a new hand built from the cached initial hand, which carries
        // its discard marks.
        for (int i = 1; i < getFinalHandCount(); i++) {
            playRandomGame(
                new DeckOfPokerCards(deck),
                new PokerHandImpl(cachedInitialHand));
        }

        updatePrimaryWin(outcome, theGamePlayDevice, theGameDenom);
    }

    @Override
    protected void reportPrimaryGameHasEnded(
            final GamePlayDevice gamePlayDevice,
            final CabinetDevice cabinetDevice) {
        // The order is: the discarded-card update and its event, then the final-hand update and
        // its event, then the skeleton's end reporting. Under stud logic only the final-hand step
        // does anything.
        executionLogic.reportInitialOutcomeUpdated(gamePlayDevice);
        executionLogic.reportFinalOutcomeLogged(gamePlayDevice);

        super.reportPrimaryGameHasEnded(gamePlayDevice, cabinetDevice);
    }

    @Override
    protected void reportPrimaryGameStarted(
            final GamePlayDevice gamePlayDevice,
            final CabinetDevice cabinetDevice) {
        // The skeleton's start reporting runs before the strategy's initial-outcome event, which
        // only standard logic generates.
        super.reportPrimaryGameStarted(gamePlayDevice, cabinetDevice);

        executionLogic.reportInitialOutcomeLogged(gamePlayDevice);
    }

    /**
     * Package-private accessor. The strategies use it to update the outcome log with the final
     * hands.
     */
    PokerPaytableGameOutcome getOutcome() {
        return outcome;
    }

    private PokerHandImpl calculateInitialHand(
            final DeckOfPokerCards deck,
            final OutcomeRecord.PokerOutcomeRecord record) {
        // The strategy decides the source of the initial hand: the record's initial hand, the
        // record's final hand, or a random deal.
        final PokerHandImpl cachedInitialHand =
            executionLogic.generateHand(deck, record);

        final PokerPaytableGameRuleInput initialRuleInput =
            new PokerPaytableGameRuleInput(cachedInitialHand);

        game.match(initialRuleInput);

        // With a record, every card is first marked as kept. Then each card that differs from the
        // record's final hand at the same position is marked for discard. For example, if
        // positions 1 and 4 differ, only those two cards are marked.
        if (record != null) {
            cachedInitialHand.keepAll();

            for (final PokerCard card : cachedInitialHand.getCards()) {
                if (!(record.getFinalHand().getCard(card.getPosition()).equals(card))) {
                    card.willDiscard();
                }
            }
        }
        return cachedInitialHand;
    }

    /**
     * Discards the marked cards, refills them from the given deck, matches the result and appends
     * it to the outcome. Callers pass new instances built from the cached deck and hand, so every
     * hand starts from the same cards and marks.
     */
    private void playRandomGame(final DeckOfPokerCards deck, final PokerHandImpl hand) {
        hand.discardCards();
        hand.replaceDiscardedCards(deck);

        final PokerHand result =
            game.match(new PokerPaytableGameRuleInput(hand));

        outcome.addFinalHand(result);
    }

    /**
     * Matches the record's final hand directly, without discarding or drawing from a deck.
     */
    private void playSpecifiedGame(final OutcomeRecord.PokerOutcomeRecord record) {
        final PokerHand result =
            game.match(new PokerPaytableGameRuleInput(record.getFinalHand()));

        outcome.addFinalHand(result);
    }

    /**
     * Used when there is no record, or when the record has an initial hand. It logs the initial
     * hand in the outcome and generates an event at each of the three reporting points.
     */
    private class StandardGameExecutionLogic implements GameExecutionLogic {
        StandardGameExecutionLogic() {
        }

        @Override
        public PokerPaytableGameOutcome createOutcome(final PokerHandImpl hand) {
            return new PokerPaytableGameOutcome(hand);
        }

        @Override
        public PokerHandImpl generateHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record) {
            if (record != null) {
                // A non-null record here always has an initial hand, because a record without one
                // selects stud logic.
                return deck.generateHand(record.getInitialHand().getCardsSortedByPosition());
            }
            return deck.generateRandomHand();
        }

        @Override
        public void reportFinalOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            getLogManager().getGamePlayOutcomeLog().getLatest()
                .update(getOutcome().getPokerFinalHands());

            generateEvent(gamePlayDevice, "IGT_GPE103");
        }

        @Override
        public void reportInitialOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            generateEvent(gamePlayDevice, "IGT_GPE101");
        }

        @Override
        public void reportInitialOutcomeUpdated(final GamePlayDevice gamePlayDevice) {
            getLogManager().getGamePlayOutcomeLog().getLatest()
                .updateDiscardedCards();

            generateEvent(gamePlayDevice, "IGT_GPE102");
        }
    }

    /**
     * Chosen only when a record exists without an initial hand. The initial hand is built from the
     * record's final hand, the outcome starts empty, and only the final-outcome report acts.
     */
    private class StudGameExecutionLogic implements GameExecutionLogic {
        StudGameExecutionLogic() {}

        @Override
        public PokerPaytableGameOutcome createOutcome(final PokerHandImpl hand) {
            return new PokerPaytableGameOutcome();
        }

        @Override
        public PokerHandImpl generateHand(final DeckOfPokerCards deck, final OutcomeRecord.PokerOutcomeRecord record) {
            // The record cannot be null here, because this strategy is only created when a record
            // exists.
            return deck.generateHand(record.getFinalHand().getCardsSortedByPosition());
        }

        @Override
        public void reportFinalOutcomeLogged(final GamePlayDevice gamePlayDevice) {
            getLogManager().getGamePlayOutcomeLog().getLatest()
                .update(getOutcome().getPokerFinalHands());

            generateEvent(gamePlayDevice, "IGT_GPE103");
        }

        @Override
        public void reportInitialOutcomeLogged(final GamePlayDevice gamePlayDevice) {}

        @Override
        public void reportInitialOutcomeUpdated(final GamePlayDevice gamePlayDevice) {}
    }

    /**
     * Strategy hooks for one round: building the outcome, dealing the initial hand, and the three
     * reporting points called from the start and end overrides.
     */
    private interface GameExecutionLogic {
        PokerPaytableGameOutcome createOutcome(PokerHandImpl hand);

        PokerHandImpl generateHand(DeckOfPokerCards deck, OutcomeRecord.PokerOutcomeRecord record);

        void reportFinalOutcomeLogged(GamePlayDevice gamePlayDevice);

        void reportInitialOutcomeLogged(GamePlayDevice gamePlayDevice);

        void reportInitialOutcomeUpdated(GamePlayDevice gamePlayDevice);
    }
}
