package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;

/**
 * A card of a suit and rank. Two cards are equal when suit and rank are; position and discard mark do not count.
 */
public class PokerCardImpl implements PokerCard.PokerFinalCard {

    private final CardSuit suit;
    private final CardRank rank;
    private int position;
    private boolean discard;

    /**
     * Position 0 and no discard mark until the card is copied into a hand.
     */
    public PokerCardImpl(final CardSuit suit, final CardRank rank) {
        this.suit = suit;
        this.rank = rank;
    }

    /** A copy of the card at this position, with its discard mark. */
    PokerCardImpl(final PokerCard card, final int position) {
        this(card.getSuit(), card.getRank());
        this.position = position;
        // Only a PokerCardImpl has a discard mark to carry over; any other card starts as kept.
        this.discard = (card instanceof PokerCardImpl) && ((PokerCardImpl) card).discard;
    }

    @Override
    public boolean equals(final Object obj) {
        // Matches any PokerCard by suit and rank, so deck removal and discard lookups find a card
        // whatever its position.
        return (obj instanceof PokerCard) && ((PokerCard) obj).getSuit() == this.suit && ((PokerCard) obj).getRank() == this.rank;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public CardRank getRank() {
        return this.rank;
    }

    @Override
    public CardSuit getSuit() {
        return this.suit;
    }

    @Override
    public int hashCode() {
        return this.suit.hashCode() * 31 + this.rank.hashCode();
    }

    boolean isDiscard() {
        return this.discard;
    }

    void keep() {
        this.discard = false;
    }

    @Override
    public String toCardDisplay() {
        return this.rank.getLabel() + " of " + this.suit.getLabel();
    }

    @Override
    public String toString() {
        return toCardDisplay() + (this.discard ? " (discard)" : "");
    }

    @Override
    public void willDiscard() {
        this.discard = true;
    }
}
