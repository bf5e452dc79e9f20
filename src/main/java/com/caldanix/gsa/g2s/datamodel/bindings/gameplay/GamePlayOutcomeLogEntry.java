package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerFinalHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerInitialHandImpl;

/**
 * One game in the game outcome log: for poker, the hand first dealt (with the cards the player let go, once the
 * discards are recorded) and the final hands.
 */
public class GamePlayOutcomeLogEntry extends G2sLogEntry {

    private final PokerHand initialHand;
    private volatile PokerHand.PokerInitialHand recordedInitialHand;
    private final List<PokerHand.PokerFinalHand> pokerFinalHands = new ArrayList<>();

    /** The outcome of a game whose hand was first dealt as this one (null for games without hands). */
    public GamePlayOutcomeLogEntry(final long transactionId, final PokerHand initialHand) {
        super(transactionId);
        this.initialHand = initialHand;
        this.recordedInitialHand = (initialHand == null) ? null : new PokerInitialHandImpl(initialHand);
    }

    /** The hand first dealt, as last recorded. */
    public PokerHand.PokerInitialHand getPokerInitialHand() {
        return this.recordedInitialHand;
    }

    public synchronized List<PokerHand.PokerFinalHand> getPokerFinalHands() {
        return new ArrayList<>(this.pokerFinalHands);
    }

    /** The final hands of the game. */
    public synchronized void update(final Collection<? extends PokerHand.PokerFinalHand> finalHands) {
        this.pokerFinalHands.clear();
        for (final PokerHand.PokerFinalHand hand : finalHands) {
            this.pokerFinalHands.add(new PokerFinalHandImpl(hand));
        }
    }

    /** Records the dealt hand again, now that the player has chosen the cards to let go. */
    public void updateDiscardedCards() {
        if (this.initialHand != null) {
            this.recordedInitialHand = new PokerInitialHandImpl(this.initialHand);
        }
    }
}
