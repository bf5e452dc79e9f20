package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCardImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

/** The poker paytable's straight: five ranks in a run, the ace at the top or below the two only. */
class PokerPaytableGameRuleStraightTest
{
    private static final GamePlayWinLevel STRAIGHT = new GamePlayWinLevel(5, "Straight", "PokerStraight", 250, false);

    @Test
    void runsAreStraightsAndTheAceOnlyEndsOne()
    {
        // Only the straight is defined, so any other hand finds no win level and gives null.
        final PokerPaytableGameRule rule = new PokerPaytableGameRule(new GamePlayDevice.WinLevelDefinitions(List.of(STRAIGHT)));

        assertEquals(STRAIGHT, rule.findWinLevel(hand(CardRank.NINE, CardRank.EIGHT, CardRank.SEVEN, CardRank.SIX, CardRank.FIVE)));
        assertEquals(STRAIGHT, rule.findWinLevel(hand(CardRank.ACE, CardRank.KING, CardRank.QUEEN, CardRank.JACK, CardRank.TEN)));
        // The ace below the two closes a run.
        assertEquals(STRAIGHT, rule.findWinLevel(hand(CardRank.ACE, CardRank.TWO, CardRank.THREE, CardRank.FOUR, CardRank.FIVE)));
        // Ace, then three to six: the ace is not low here and there is a gap, so no straight.
        assertNull(rule.findWinLevel(hand(CardRank.ACE, CardRank.THREE, CardRank.FOUR, CardRank.FIVE, CardRank.SIX)));
        assertNull(rule.findWinLevel(hand(CardRank.NINE, CardRank.EIGHT, CardRank.SEVEN, CardRank.SIX, CardRank.FOUR)));
    }

    /** Five cards of these ranks in two suits, so no flush. */
    private static PokerHandImpl hand(final CardRank... ranks)
    {
        final List<PokerCardImpl> cards = new ArrayList<>();
        for (int i = 0; i < ranks.length; i++)
        {
            // Alternating suits keep the five cards from ever being a flush.
            cards.add(new PokerCardImpl((i % 2 == 0) ? CardSuit.HEARTS : CardSuit.SPADES, ranks[i]));
        }
        return new PokerHandImpl(cards);
    }
}
