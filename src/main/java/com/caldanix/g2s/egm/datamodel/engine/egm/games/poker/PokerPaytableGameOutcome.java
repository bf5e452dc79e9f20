/*
 * Collects the result of one poker play: an optional initial hand fixed at construction and a
 * growing list of final hands. Final hands come in through addFinalHand or updateFinalHands, each
 * wrapped in a new PokerFinalHandImpl. getOutcomeData and getPokerFinalHands both return that same
 * list. Discards are recorded on the stored initial hand, so updateDiscardedCards needs the
 * constructor that takes a hand.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcomeSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerFinalHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerInitialHandImpl;

import java.util.ArrayList;
import java.util.Collection;

import uber.prime.types.UberStringBuilder;

public final class PokerPaytableGameOutcome extends PaytableGameOutcomeSkeleton {

    private final PokerHandImpl pokerInitialHand;
    private final Collection<PokerHand.PokerFinalHand> pokerFinalHands;

    public PokerPaytableGameOutcome(){
        this.pokerInitialHand = null;
        this.pokerFinalHands = new ArrayList<>();
    }

    public PokerPaytableGameOutcome(final PokerHandImpl pokerHand) {
        this.pokerInitialHand = new PokerHandImpl(pokerHand);
        this.pokerFinalHands = new ArrayList<>();
    }

    public void addFinalHand(final PokerHand pokerHand) {
        final PokerFinalHandImpl finalHand = new PokerFinalHandImpl(pokerHand);
        this.pokerFinalHands.add(finalHand);
    }

    /**
     * Returns the live list, not a snapshot, so final hands added later are seen by anyone who
     * kept the earlier result.
     */
    @Override
    public Collection<? extends GameOutcomeData> getOutcomeData() {
        return pokerFinalHands;
    }

    public Collection<? extends PokerHand.PokerFinalHand> getPokerFinalHands() {
        return pokerFinalHands;
    }

    /**
     * Builds a new PokerInitialHandImpl on every call, and returns null when the no-argument
     * constructor was used.
     */
    public PokerHand.PokerInitialHand getPokerInitialHand() {
        return pokerInitialHand != null
                ? new PokerInitialHandImpl(pokerInitialHand)
                : null;
    }


    /**
     * Gives a header with the number of final hands; only when there are final hands does it add a
     * newline and then each hand on its own line, e.g. two hands give the header plus two
     * newline-ended lines.
     */
    @Override
    public String toString() {
        final UberStringBuilder sb = new UberStringBuilder();

        for (final PokerHand.PokerFinalHand hand : this.pokerFinalHands) {
            sb.append(hand);
            sb.append("\n");
        }
        return "PokerPaytableGameOutcome( initialHand = " + this.pokerInitialHand +  ", finalHands size = " + this.pokerFinalHands.size()
                + ")"
                + (!sb.isEmpty() ? "\n" + sb.toString() : "")
                ;
    }

    /**
     * With the no-argument constructor the initial hand is null, and this call throws
     * NullPointerException.
     */
    public void updateDiscardedCards(final Collection<? extends PokerCard> discardedCards) {
        this.pokerInitialHand.updateDiscardedCards(discardedCards);
    }

    public void updateFinalHands(final Collection<? extends PokerHand.PokerFinalHand> newFinalHands) {
        for (final PokerHand.PokerFinalHand finalHand : newFinalHands) {
            this.pokerFinalHands.add(new PokerFinalHandImpl(finalHand));
        }
    }
}
