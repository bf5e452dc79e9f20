package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoGameResult;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerFinalHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerInitialHandImpl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One game in the game outcome log: for poker, the hand first dealt (with the cards the player let go, once the
 * discards are recorded) and the final hands.
 */
public class GamePlayOutcomeLogEntry extends G2sLogEntry {

    private final PokerHand initialHand;
    /**
     * Volatile because updateDiscardedCards replaces the snapshot and getPokerInitialHand reads
     * it, both without a lock. A reader sees either the old copy or the new one, whole.
     */
    private volatile PokerHand.PokerInitialHand recordedInitialHand;
    private final List<PokerHand.PokerFinalHand> pokerFinalHands = new ArrayList<>();
    private final List<GameOutcomeData> outcomeData = new ArrayList<>();

    /** The outcome of a game whose hand was first dealt as this one (null for games without hands). */
    public GamePlayOutcomeLogEntry(final long transactionId, final PokerHand initialHand) {
        super(transactionId);
        this.initialHand = initialHand;
        // The live hand is kept so updateDiscardedCards can copy it again; this copy shows the
        // hand as it is at construction.
        this.recordedInitialHand = (initialHand == null) ? null : new PokerInitialHandImpl(initialHand);
    }

    /** The outcome of a game without hands: its pay lines (reels) or draws and picks (keno). */
    public GamePlayOutcomeLogEntry(final long transactionId, final Collection<? extends GameOutcomeData> outcomes) {
        // The cast picks the PokerHand constructor. A bare null would be ambiguous among the
        // PokerHand, Collection and KenoGameResult constructors.
        this(transactionId, (PokerHand) null);
        // outcomes must not be null. Outcome data is added only here, during construction.
        this.outcomeData.addAll(outcomes);
    }

    /** The outcome of a keno game. */
    public GamePlayOutcomeLogEntry(final long transactionId, final KenoGameResult kenoResult) {
        this(transactionId, kenoResult.getOutcomeData());
    }

    /** The pay lines or draws of a game without hands; empty for a hand game. */
    public List<GameOutcomeData> getOutcomeData() {
        // A copy, so callers cannot change the entry's list.
        return new ArrayList<>(this.outcomeData);
    }

    /** The hand first dealt, as last recorded. */
    public PokerHand.PokerInitialHand getPokerInitialHand() {
        return this.recordedInitialHand;
    }

    /**
     * Synchronized with update(Collection), so a copy is never taken halfway through the clear and
     * refill.
     */
    public synchronized List<PokerHand.PokerFinalHand> getPokerFinalHands() {
        return new ArrayList<>(this.pokerFinalHands);
    }

    /** The final hands of the game. */
    public synchronized void update(final Collection<? extends PokerHand.PokerFinalHand> finalHands) {
        // Replaces rather than appends: a second call with fewer hands drops the earlier ones.
        // Each hand is copied into a PokerFinalHandImpl.
        this.pokerFinalHands.clear();
        for (final PokerHand.PokerFinalHand hand : finalHands) {
            this.pokerFinalHands.add(new PokerFinalHandImpl(hand));
        }
    }

    /** Records the dealt hand again, now that the player has chosen the cards to let go. */
    public void updateDiscardedCards() {
        // A game without a hand has nothing to record, and the recorded hand stays null.
        if (this.initialHand != null) {
            this.recordedInitialHand = new PokerInitialHandImpl(this.initialHand);
        }
    }
}
