package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.List;

/**
 * A poker hand of five cards and the win level it reached.
 */
public interface PokerHand extends GameOutcomeData {

    /** The cards in position order. */
    List<? extends PokerCard> getCards();

    /** The cards from the highest rank down, aces high. */
    List<? extends PokerCard> getCardsSortedByRank();

    /** The cards from the highest rank down, aces low. */
    List<? extends PokerCard> getCardsSortedByRankAceLow();

    /**
     * The hand as first dealt.
     */
    interface PokerInitialHand extends PokerHand {
    }

    /**
     * The hand after the draw, as it is scored.
     */
    interface PokerFinalHand extends PokerHand {

        /** The final cards from the highest rank down, aces high. */
        List<PokerCard.PokerFinalCard> getFinalCardsSortedByRank();

        /** The hand as shown, e.g. {@code Ace of Spades, King of Spades, ...}. */
        String toHandDisplay();
    }
}
