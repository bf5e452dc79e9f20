package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;

/**
 * A playing card in a poker hand: suit, rank, its position in the hand (1 to 5), and whether the player lets it go
 * on the draw.
 */
public interface PokerCard {

    /**
     * 1 to 5 for a card in a hand. A card made on its own, as the deck makes them, reports 0.
     */
    int getPosition();

    CardRank getRank();

    CardSuit getSuit();

    /** Marks the card to be discarded on the draw. */
    void willDiscard();

    /**
     * A card of the final hand, shown to people.
     */
    interface PokerFinalCard extends PokerCard {

        /** The card as shown, e.g. {@code Ace of Spades}. */
        String toCardDisplay();
    }
}
