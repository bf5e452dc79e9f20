package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.ArrayList;
import java.util.List;

/**
 * The hand after the draw, copied from a played hand; it wins once a win level is matched.
 */
public class PokerFinalHandImpl extends PokerHandImpl implements PokerHand.PokerFinalHand {

    public PokerFinalHandImpl(final PokerHand hand) {
        super(hand);
    }

    @Override
    public List<PokerCard.PokerFinalCard> getFinalCardsSortedByRank() {
        // Sorted aces high; the copy widens the element type to PokerFinalCard.
        return new ArrayList<>(getCardsSortedByRank());
    }

    @Override
    public String toHandDisplay() {
        final StringBuilder sb = new StringBuilder();
        // Goes in position order and skips empty places; a hand with no cards gives an empty
        // string.
        for (final PokerCardImpl card : getCards()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(card.toCardDisplay());
        }
        return sb.toString();
    }
}
