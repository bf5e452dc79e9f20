package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;

/**
 * A deck of the 52 cards, dealt at random. Cards dealt or named for a hand leave the deck.
 */
public class DeckOfPokerCards {

    private static final int HAND_SIZE = 5;

    private final Random random;
    private final List<PokerCard> cards = new ArrayList<>();

    /** A full deck that deals with this random source. */
    public DeckOfPokerCards(final Random random) {
        this.random = random;
        for (final CardSuit suit : CardSuit.values()) {
            for (final CardRank rank : CardRank.values()) {
                // Every rank except OTHER goes in once per suit, so no card of rank OTHER is ever
                // dealt.
                if (rank != CardRank.OTHER) {
                    this.cards.add(new PokerCardImpl(suit, rank));
                }
            }
        }
    }

    /** A copy of another deck (same cards left, same random source). */
    public DeckOfPokerCards(final DeckOfPokerCards other) {
        // The random source is shared, not copied, so dealing from either deck advances the same
        // sequence.
        this.random = other.random;
        // The card list is copied, so dealing from one deck leaves the other's cards as they were.
        this.cards.addAll(other.cards);
    }

    /** One card at random, taken out of the deck. */
    PokerCard deal() {
        if (this.cards.isEmpty()) {
            throw new IllegalStateException("The deck is empty");
        }
        // nextInt(size) picks an index from 0 to size - 1, so each remaining card has an equal
        // chance.
        return this.cards.remove(this.random.nextInt(this.cards.size()));
    }

    /** A hand of exactly these cards, which leave the deck. */
    public PokerHandImpl generateHand(final Collection<? extends PokerCard> handCards) {
        for (final PokerCard card : handCards) {
            // Removal matches by suit and rank. A card no longer in the deck, or named twice, is
            // skipped, but the hand still holds it.
            this.cards.remove(card);
        }
        return new PokerHandImpl(handCards);
    }

    /** A hand of five cards dealt at random. */
    public PokerHandImpl generateRandomHand() {
        final List<PokerCard> hand = new ArrayList<>();
        // Throws once the deck runs out partway, and the cards dealt before that are already gone
        // from the deck.
        for (int i = 0; i < HAND_SIZE; i++) {
            hand.add(deal());
        }
        return new PokerHandImpl(hand);
    }
}
