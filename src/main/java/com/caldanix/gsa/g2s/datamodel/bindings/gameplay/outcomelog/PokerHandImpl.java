package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.CardRank;

/**
 * A poker hand that can be played: cards are marked to keep or discard, the discarded ones leave the hand and are
 * replaced from a deck in the same positions. Two hands are equal when they hold the same cards in the same
 * positions.
 */
public class PokerHandImpl extends WinningOutcome implements PokerHand {

    /**
     * Index is position - 1. A null slot is a discarded card not yet replaced.
     */
    private final PokerCardImpl[] cards;

    /** A hand of these cards, in this order (positions 1 up). */
    public PokerHandImpl(final Collection<? extends PokerCard> cards) {
        this.cards = new PokerCardImpl[cards.size()];
        int position = 0;
        for (final PokerCard card : cards) {
            // Each card is copied with its position, so marks made on the hand do not touch the
            // caller's cards.
            this.cards[position] = new PokerCardImpl(card, position + 1);
            position++;
        }
    }

    /** A copy of another hand, discard marks and win level included. */
    public PokerHandImpl(final PokerHand other) {
        super(other);
        final List<? extends PokerCard> theirs = other.getCards();
        this.cards = new PokerCardImpl[theirs.size()];
        // Positions come from list order. Copying a PokerHandImpl with empty places gives a
        // shorter hand with no gaps.
        for (int i = 0; i < theirs.size(); i++) {
            this.cards[i] = new PokerCardImpl(theirs.get(i), i + 1);
        }
    }

    /** Takes the cards marked for discard out of the hand; their places stay empty until replaced. */
    public void discardCards() {
        for (int i = 0; i < this.cards.length; i++) {
            if (this.cards[i] != null && this.cards[i].isDiscard()) {
                this.cards[i] = null;
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PokerHand)) {
            return false;
        }
        final List<? extends PokerCard> theirs = ((PokerHand) obj).getCards();
        final List<PokerCardImpl> ours = getCards();
        if (theirs.size() != ours.size()) {
            return false;
        }
        for (int i = 0; i < ours.size(); i++) {
            // Cards must match by suit, rank and position. Discard marks and win level are
            // ignored.
            if (!ours.get(i).equals(theirs.get(i)) || ours.get(i).getPosition() != theirs.get(i).getPosition()) {
                return false;
            }
        }
        return true;
    }

    /** The card at this position (1 up), or null when the place is empty. */
    public PokerCard getCard(final int position) {
        // Position 1 is index 0. A position outside 1 to the hand size throws
        // ArrayIndexOutOfBoundsException.
        return this.cards[position - 1];
    }

    @Override
    public List<PokerCardImpl> getCards() {
        // A new list on each call, without empty places. The cards in it are the hand's own, so
        // marking them changes the hand.
        final List<PokerCardImpl> result = new ArrayList<>();
        for (final PokerCardImpl card : this.cards) {
            if (card != null) {
                result.add(card);
            }
        }
        return result;
    }

    /** The cards in position order. */
    public List<PokerCardImpl> getCardsSortedByPosition() {
        return getCards();
    }

    @Override
    public List<PokerCardImpl> getCardsSortedByRank() {
        final List<PokerCardImpl> result = getCards();
        // List.sort is stable, so cards of equal rank stay in position order.
        result.sort(Comparator.comparing(PokerCardImpl::getRank).reversed());
        return result;
    }

    @Override
    public List<PokerCardImpl> getCardsSortedByRankAceLow() {
        final List<PokerCardImpl> result = getCards();
        result.sort(Comparator.comparingInt((PokerCardImpl card) -> aceLow(card.getRank())).reversed());
        return result;
    }

    private static int aceLow(final CardRank rank) {
        // Ace counts as 0 and other ranks by ordinal, so an ace ties with or falls below every
        // other rank.
        return (rank == CardRank.ACE) ? 0 : rank.ordinal();
    }

    @Override
    public int hashCode() {
        // Uses suit and rank only, which stays consistent with equals.
        return getCards().hashCode();
    }

    /** Keeps the cards of this rank. */
    public void keep(final CardRank rank) {
        for (final PokerCardImpl card : getCards()) {
            if (card.getRank() == rank) {
                card.keep();
            }
        }
    }

    /** Keeps the cards of both ranks. */
    public void keep(final CardRank first, final CardRank second) {
        keep(first);
        keep(second);
    }

    /** Keeps every card. */
    public void keepAll() {
        for (final PokerCardImpl card : getCards()) {
            card.keep();
        }
    }

    /** Fills the empty places with cards dealt from the deck. */
    public void replaceDiscardedCards(final DeckOfPokerCards deck) {
        for (int i = 0; i < this.cards.length; i++) {
            if (this.cards[i] == null) {
                // Fills places in index order. If the deck runs out, the later places stay empty.
                this.cards[i] = new PokerCardImpl(deck.deal(), i + 1);
            }
        }
    }

    @Override
    public String toString() {
        return "PokerHand" + getCards();
    }

    /** Marks these cards for discard and keeps the others. */
    public void updateDiscardedCards(final Collection<? extends PokerCard> discardedCards) {
        for (final PokerCardImpl card : getCards()) {
            // Matched by suit and rank, whatever positions the given cards hold.
            if (discardedCards.contains(card)) {
                card.willDiscard();
            } else {
                card.keep();
            }
        }
    }

    /** Marks every card for discard. */
    public void willDiscardAll() {
        for (final PokerCardImpl card : getCards()) {
            card.willDiscard();
        }
    }
}
