package com.caldanix.gsa.g2s.datamodel.bindings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.DeckOfPokerCards;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCardImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListImpl;

/**
 * The rules the data model holds: log numbering and size, the poker draw, and merging meter subscriptions.
 */
class BindingRulesTest {

    /** A log entry with nothing but its transaction id. */
    private static final class Entry extends G2sLogEntry {
        Entry(final long transactionId) {
            super(transactionId);
        }
    }

    @Test
    void logNumbersEntriesAndDropsTheOldestWhenFull() {
        // The log holds at most two entries.
        final GenericEgmLog<Entry> log = new GenericEgmLog<>(2);
        final Entry first = new Entry(10L);
        log.add(first);
        log.add(new Entry(11L));
        final Entry third = new Entry(12L);
        log.add(third);

        assertEquals(2, log.getSize());
        // Sequence numbers count every add from 1, including entries later dropped, so the third
        // add is 3 although only two entries remain.
        assertEquals(3L, third.getSequenceNumber());
        assertSame(third, log.getLatest());
        // Adding the third entry dropped the oldest, transaction 10.
        assertNull(log.getByTransactionId(10L));
        assertEquals(11L, log.getOldest().getTransactionId());
    }

    @Test
    void drawKeepsTheHeldCardsInTheirPlacesAndReplacesTheOthers() {
        final List<PokerCard> dealt = List.of(new PokerCardImpl(CardSuit.SPADES, CardRank.ACE),
            new PokerCardImpl(CardSuit.HEARTS, CardRank.TWO), new PokerCardImpl(CardSuit.CLUBS, CardRank.ACE),
            new PokerCardImpl(CardSuit.DIAMONDS, CardRank.SEVEN), new PokerCardImpl(CardSuit.HEARTS, CardRank.NINE));
        // A fixed seed makes the replacement cards the same on every run.
        final DeckOfPokerCards deck = new DeckOfPokerCards(new Random(1L));
        final PokerHandImpl hand = deck.generateHand(dealt);

        // Start by discarding all, then hold the aces. That keeps positions 1 and 3.
        hand.willDiscardAll();
        hand.keep(CardRank.ACE);
        hand.discardCards();
        hand.replaceDiscardedCards(deck);

        assertEquals(5, hand.getCards().size());
        // Card positions are counted from 1.
        assertEquals(dealt.get(0), hand.getCard(1));
        assertEquals(dealt.get(2), hand.getCard(3));
        for (final int position : new int[] {2, 4, 5}) {
            // Each replacement differs from the card it replaces and takes that card's position.
            assertNotEquals(dealt.get(position - 1), hand.getCard(position));
            assertEquals(position, hand.getCard(position).getPosition());
        }
    }

    @Test
    void mergedMeterSubscriptionsKeepEveryDeviceOnceAndTheNewerTiming() {
        // These two share class and device id, so the merge keeps one of them, and the newer one's
        // definitions flag wins.
        final G2sMeterSubscriptionImpl cabinet = new G2sMeterSubscriptionImpl(DeviceClass.CABINET, DeviceId.FIRST, false);
        final G2sMeterSubscriptionImpl cabinetWithDefinitions = new G2sMeterSubscriptionImpl(DeviceClass.CABINET, DeviceId.FIRST, true);
        final G2sMeterSubscriptionImpl gamePlay = new G2sMeterSubscriptionImpl(DeviceClass.GAME_PLAY, DeviceId.FIRST, false);
        final MetersSubscriptionListImpl older = new MetersSubscriptionListImpl(MeterSubType.ON_PERIODIC, 60000L, 0L, 0L,
            List.of(), List.of(cabinet, gamePlay), List.of(), List.of());
        final MetersSubscriptionListImpl newer = new MetersSubscriptionListImpl(MeterSubType.ON_PERIODIC, 900000L, 0L, 0L,
            List.of(), List.of(cabinetWithDefinitions), List.of(), List.of());

        final MetersSubscriptionListImpl merged = older.merge(newer);

        // The newer list's interval of 900000 replaces the older 60000.
        assertEquals(900000L, merged.getPeriodicInterval());
        // The cabinet appears once, plus gamePlay, giving 2.
        assertEquals(2, merged.getDeviceMetersSubscriptions().size());
        // The first subscription in the merged list is the cabinet. It carries the newer setting,
        // true.
        assertEquals(true, merged.getDeviceMetersSubscriptions().iterator().next().isIncludeMeterDefinitions());
    }
}
