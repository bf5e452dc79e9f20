package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * The hand as first dealt, copied from a played hand.
 */
public class PokerInitialHandImpl extends PokerHandImpl implements PokerHand.PokerInitialHand {

    /**
     * Copies the played hand's cards, discard marks and win level.
     */
    public PokerInitialHandImpl(final PokerHand hand) {
        super(hand);
    }
}
