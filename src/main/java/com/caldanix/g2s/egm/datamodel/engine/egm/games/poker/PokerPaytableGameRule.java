/*
 * Decides which poker win level a hand earns. A fixed, ordered list of matchers, one per hand
 * type, is tried from royal flush down to a pair of jacks or better. The first matcher that
 * matches picks the win level by looking itself up in the inherited win level map. Before that,
 * findWinLevel marks every card for discard, and a matcher that matches marks the cards to keep.
 * Matchers are equal when their win level tokens are equal, which is what makes the map lookup
 * work.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcher;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcherSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleSkeleton;
import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerFinalHandImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.utils.CollectionUtil;

public final class PokerPaytableGameRule extends PaytableGameRuleSkeleton<PokerPaytableGameRuleInput, PokerHand> {

    /**
     * Base for every matcher: equality, ordering and hashing rest only on the win level token, so
     * two instances with the same token act as the same map key.
     */
    private static abstract class PokerPaytableGameMatcher extends PaytableGameMatcherSkeleton
          implements Comparable<PokerPaytableGameMatcher> {

        PokerPaytableGameMatcher(final String winLevelToken) {
            super(winLevelToken);
        }

        /**
         * Orders matchers lexicographically by token string, not by hand strength; the strength
         * order comes only from createPokerMatchers.
         */
        @Override
        public int compareTo(final PokerPaytableGameMatcher obj) {
            return this.getWinLevelToken().compareTo(obj.getWinLevelToken());
        }

        @Override
        public boolean equals(final Object obj) {
            if (null == obj) return false;
            if (obj == this) return true;
            if (!(obj instanceof PokerPaytableGameMatcher matcher)) return false;
            return this.getWinLevelToken().equals(matcher.getWinLevelToken());
        }

        @Override
        public int hashCode() {
            int retval = 17;
            retval = retval * 37 + this.getWinLevelToken().hashCode();
            return retval;
        }

        @Override
        public String toString() {
            return "PokerPaytableGameMatcher( "
                    + super.toString()
                    + " )";
        }

        /**
         * Used to find specific Poker Win Level Combos
         *
         * @param hand the hand to examine
         * @return true if hand contains target Win Level Combo
         */
        abstract boolean matches(PokerHandImpl hand);
    }

    private static abstract class FlushFinderMatcher extends PokerPaytableGameMatcher {

        FlushFinderMatcher(final String winLevelToken) {
            super(winLevelToken);
        }

        /**
         * Counts the cards of each suit; the map's size is the number of distinct suits, so a hand
         * of a single suit gives one entry.
         */
        protected Map<CardSuit, Integer> concstructSuitMap(final PokerHandImpl hand) {
            final Map<CardSuit, Integer> suitMap = CollectionUtil.newMap("suitMap", CardSuit.class);

            for (final PokerCard card : hand.getCards()) {
                final Integer count = suitMap.get(card.getSuit());
                if (null == count) {
                    suitMap.put(card.getSuit(), 1);
                } else {
                    suitMap.put(card.getSuit(), count.intValue() + 1);
                }
            }
            return suitMap;
        }
    }

    private static abstract class PairFinderMatcher extends PokerPaytableGameMatcher {

        PairFinderMatcher(final String winLevelToken) {
            super(winLevelToken);
        }

        /**
         * Counts the cards of each rank, e.g. K K K 4 4 gives {KING=3, FOUR=2}; the matchers read
         * both the number of entries and the counts.
         */
        protected Map<CardRank, Integer> constructPairMap(final PokerHandImpl hand) {
            final Map<CardRank, Integer> pairMap = CollectionUtil.newMap("pairMap", CardRank.class);

            for (final PokerCard card : hand.getCards()) {
                final Integer count = pairMap.get(card.getRank());
                if (null == count) {
                    pairMap.put(card.getRank(), 1);
                } else {
                    pairMap.put(card.getRank(), count.intValue() + 1);
                }
            }
            return pairMap;
        }
    }

    private static abstract class StraightFinderMatcher extends PokerPaytableGameMatcher {

        StraightFinderMatcher(final String winLevelToken) {
            super(winLevelToken);
        }

        /**
         * Walks the cards in getCardsSortedByRank order, with OTHER meaning no card seen yet. Each
         * later card's rank must be after() the previous rank, or the walk returns false. A hand
         * with no cards returns true.
         */
        protected boolean isRegularStraight(final PokerHandImpl hand) {
            CardRank lastRank = CardRank.OTHER;
            for (final PokerCard card : hand.getCardsSortedByRank()) {
                if (lastRank.equals(CardRank.OTHER)) {
                    lastRank = card.getRank();
                    continue;
                }
                if (card.getRank().after(lastRank)) {
                    lastRank = card.getRank();
                    continue;
                }
                return false;
            }
            return true;
        }

        /**
         * Tries the normal order first, then the ace-low order, so a run with the ace at its
         * bottom can still count.
         */
        protected boolean isStraight(final PokerHandImpl hand) {
            if (isRegularStraight(hand)) return true;
            return isWrapAroundStraight(hand);
        }

        /**
         * Same walk as isRegularStraight, but over getCardsSortedByRankAceLow.
         */
        private boolean isWrapAroundStraight(final PokerHandImpl hand) {
            CardRank lastRank = CardRank.OTHER;
            for (final PokerCard card : hand.getCardsSortedByRankAceLow()) {
                if (lastRank.equals(CardRank.OTHER)) {
                    lastRank = card.getRank();
                    continue;
                }
                // An ace only continues the run next to a two, as the low end of the run.
                if (card.getRank().equals(CardRank.ACE) ? lastRank.equals(CardRank.TWO)
                        : card.getRank().after(lastRank)) {
                    lastRank = card.getRank();
                    continue;
                }
                return false;
            }
            return true;
        }
    }

    private static class PokerFlushFinder extends FlushFinderMatcher {

        PokerFlushFinder() {
            super("PokerFlush");
        }

        /**
         * Matches only when every card shares one suit, and then keeps every card; an empty hand
         * gives an empty map and no match.
         */
        @Override
        boolean matches(final PokerHandImpl hand) {
            log("XXX Flush? " + hand);

            final Map<CardSuit, Integer> suitMap = this.concstructSuitMap(hand);

            log("   suitMap: " + suitMap);

            if (suitMap.size() == 1) {
                hand.keepAll();
                return true;
            }
            return false;
        }

    }

    private static class PokerFourOfAKindMatcher extends PairFinderMatcher {

        PokerFourOfAKindMatcher() {
            super("PokerFourOfAKind");
        }

        /**
         * @param hand is a valid PokerHand of 5 cards
         * @return  true if the Hand possesses the token
         *          false otherwise
         */
        @Override
        boolean matches(final PokerHandImpl hand) {

            log("XXX Four Of A Kind? " + hand);

            final Map<CardRank, Integer> pairMap = this.constructPairMap(hand);

            log("   pairMap: " + pairMap);

            // Five cards holding four of a kind leave at most two distinct ranks, so more than two
            // entries ends the check at once. Otherwise the rank counted four times is the one
            // kept.
            if (pairMap.size() > 2) {
                return false;
            }

            for (final Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
                if (entry.getValue() == 4) {
                    hand.keep(entry.getKey());
                    return true;
                }
            }
            return false;
        }
    }

    private static class PokerFullHouseMatcher extends PairFinderMatcher {

        PokerFullHouseMatcher() {
            super("PokerFullHouse");
        }

        @Override
        boolean matches(final PokerHandImpl hand) {

            log("XXX Full House? " + hand);

            final Map<CardRank, Integer> pairMap = this.constructPairMap(hand);

            // A full house needs exactly two ranks. With only two ranks, a rank counted three
            // times means the other rank holds the remaining cards, e.g. {QUEEN=3, SIX=2}. When
            // this matches, every card is kept.
            if (pairMap.size() != 2) {
                return false;
            }

            boolean foundThree = false;
            for (final Integer count : pairMap.values()) {
                if (count == 3) {
                    foundThree = true;
                    break;
                }
            }
            if (foundThree) {
                hand.keepAll();
            }
            return foundThree;
        }
    }

    private static class PokerJacksOrBetterMatcher extends PairFinderMatcher {

        PokerJacksOrBetterMatcher() {
            super("PokerJacksOrBetter");
        }

        @Override
        boolean matches(final PokerHandImpl input) {
            log("XXX Pair of Jacks Or Better? " + input);

            // construct a result map of Counts for Ranks
            Map<CardRank, Integer> pairMap = this.constructPairMap(input);
            // OTHER stands for no pair found yet; a paired rank replaces the current best only
            // when greaterThanOrEqual to it.
            CardRank highestPair = CardRank.OTHER;

            log("    pairMap: " + pairMap);

            // get the highest rank >= two
            for (Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
                if (entry.getValue() >= 2) {
                    if (entry.getKey().greaterThanOrEqual(highestPair)) {
                        highestPair = entry.getKey();
                    }
                }
            }

            // is that highest one a jack or above
            if (highestPair.greaterThanOrEqual(CardRank.JACK)) {
                // Keeps only the cards of that pair, e.g. J J 9 5 2 keeps both jacks.
                input.keep(highestPair);
                log("    We have a pair of " + highestPair);
                return true;
            }
            return false;
        }
    }
    /**
     * Reuses the straight flush check under its own token and then narrows it. It sits ahead of
     * the straight flush in the list, so a royal is not reported as a plain straight flush.
     */
    private static class PokerRoyalFlushMatcher extends PokerStraightFlushMatcher {

        PokerRoyalFlushMatcher() {
            super("PokerRoyalFlush");
        }

        @Override
        boolean matches(final PokerHandImpl hand) {
            log("XXX Royal Straight Flush? " + hand);
            if (!super.matches(hand))
                return false;
            // Once the straight flush check passes, a royal also needs the card at index 1 of the
            // rank-sorted cards to be a king.
            if (CollectionUtil.get(hand.getCardsSortedByRank(), 1).getRank().equals(CardRank.KING)) {
                hand.keepAll();
                return true;
            }
            return false;
        }
    }

    private static class PokerStraightFlushMatcher extends StraightFinderMatcher {

        protected PokerStraightFlushMatcher(final String winLevelToken) {
            super(winLevelToken);
        }

        PokerStraightFlushMatcher() {
            this("PokerStraightFlush");
        }

        /**
         * Counts the cards of each suit, the same way as the flush matcher's map.
         */
        protected Map<CardSuit, Integer> constructSuitMap(final PokerHandImpl hand) {
            final Map<CardSuit, Integer> suitMap = CollectionUtil.newMap("suitMap", CardSuit.class);

            for (final PokerCard card : hand.getCards()) {
                final Integer count = suitMap.get(card.getSuit());
                if (null == count) {
                    suitMap.put(card.getSuit(), 1);
                } else {
                    suitMap.put(card.getSuit(), count.intValue() + 1);
                }
            }
            return suitMap;
        }

        @Override
        boolean matches(final PokerHandImpl hand) {

            log("XXX Straight Flush? " + hand);

            // The straight test runs first, so the suit map is built only for hands that already
            // form a run.
            final boolean straight = this.isStraight(hand);
            if (!straight) {
                return false;
            }

            final Map<CardSuit, Integer> suitMap = this.constructSuitMap(hand);

            log("   suitMap: " + suitMap);

            if (suitMap.size() == 1) {
                hand.keepAll();
                return true;
            }
            return false;
        }
    }

    private static class PokerStraightMatcher extends StraightFinderMatcher {

        PokerStraightMatcher() {
            super("PokerStraight");
        }

        @Override
        boolean matches(final PokerHandImpl hand) {
            log("XXX Straight? " + hand);
            if (this.isStraight(hand)) {
                hand.keepAll();
                return true;
            }
            return false;
        }

    }

    private static class PokerThreeOfAKindMatcher extends PairFinderMatcher {

        PokerThreeOfAKindMatcher() {
            super("PokerThreeOfAKind");
        }

        @Override
        boolean matches(final PokerHandImpl hand) {

            log("XXX Three Of A Kind? " + hand);

            final Map<CardRank, Integer> pairMap = this.constructPairMap(hand);
            CardRank rank = CardRank.OTHER;

            log("    pairMap: " + pairMap);

            // Takes the first rank counted three or more times. Four of a kind and full house also
            // pass this test, so their matchers must run earlier in the list.
            for (final Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
                if (entry.getValue() >= 3) {
                    rank = entry.getKey();
                    break;
                }
            }

            log("    rank: " + rank);

            if (!rank.equals(CardRank.OTHER)) {
                hand.keep(rank);
                return true;
            }
            return false;
        }
    }

    private static class PokerTwoPairMatcher extends PairFinderMatcher {

        PokerTwoPairMatcher() {
            super("PokerTwoPairs");
        }

        @Override
        boolean matches(final PokerHandImpl hand) {

            log("XXX Two Pair? " + hand);

            final Map<CardRank, Integer> pairMap = this.constructPairMap(hand);
            CardRank highestPair = CardRank.OTHER;
            CardRank lowestPair = CardRank.OTHER;

            log("    pairMap: " + pairMap);

            // Clean up and refactor this
            for (final Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
                // Records only the first two paired ranks the map yields: the first as highestPair
                // and the second as lowestPair. Any further pair is ignored.
                if (entry.getValue() >= 2) {
                    if (highestPair.equals(CardRank.OTHER)) {
                        highestPair = entry.getKey();
                    } else if (lowestPair.equals(CardRank.OTHER)) {
                        lowestPair = entry.getKey();
                    }
                }
            }

            log("    highestPair: " + highestPair);
            log("    lowestPair: " + lowestPair);

            // Fewer than two paired ranks means no match. Otherwise the cards of both ranks are
            // kept, e.g. 8 8 3 3 K keeps the eights and the threes.
            if ((highestPair.equals(CardRank.OTHER)) || (lowestPair.equals(CardRank.OTHER))) {
                return false;
            }
            hand.keep(highestPair, lowestPair);
            return true;
        }
    }

    /**
     * List order is the order of evaluation, strongest hand first. A hand that satisfies several
     * matchers, such as a full house that also passes three of a kind, therefore gets the
     * strongest level.
     */
    private static Collection<PokerPaytableGameMatcher> createPokerMatchers() {
        final List<PokerPaytableGameMatcher> result;

        result = new ArrayList<>();
        result.add(new PokerRoyalFlushMatcher());
        result.add(new PokerStraightFlushMatcher());
        result.add(new PokerFourOfAKindMatcher());
        result.add(new PokerFullHouseMatcher());
        result.add(new PokerFlushFinder());
        result.add(new PokerStraightMatcher());
        result.add(new PokerThreeOfAKindMatcher());
        result.add(new PokerTwoPairMatcher());
        result.add(new PokerJacksOrBetterMatcher());
        return result;
    }

    /**
     * Built once and shared by every rule instance.
     */
    private static final Collection<PokerPaytableGameMatcher> POKER_MATCHERS = createPokerMatchers();

    public PokerPaytableGameRule(final GamePlayDevice.WinLevelDefinitions winLevelDefs) {
        super(winLevelDefs);
    }

    /**
     * Resets the keep marks by marking every card for discard, then returns the level of the first
     * matcher that matches. That matcher is used as the key into the inherited win level map.
     * Returns null when no matcher matches.
     */
    public GamePlayWinLevel findWinLevel(final PokerHandImpl input) {

        input.willDiscardAll();

        for (final PokerPaytableGameMatcher matcher : POKER_MATCHERS) {
            if (matcher.matches(input)) {
                this.debugf("XXX winLevelToken: %s", matcher.getWinLevelToken());
                return this.getWinLevelMatchers().get(matcher);
            }
        }
        return null;
    }

    @Override
    public PokerFinalHandImpl match(final PokerPaytableGameRuleInput input) {

        this.infof("Examine Hand:");

        this.infof("* Hand           : %s", input.getHand());

        final GamePlayWinLevel winLevel = this.findWinLevel(input.getHand());
        // Built after findWinLevel, so the hand it is made from already carries the keep marks set
        // during matching.
        final PokerFinalHandImpl finalHand = new PokerFinalHandImpl(input.getHand());

        if (winLevel != null) {

            finalHand.updateWinningOutcome(winLevel);

            this.infof("* Win Level Combo: %s", finalHand.getWinLevelCombo());
            this.infof("* Win Level Index: %d", finalHand.getWinLevelIndex());

        } else {
            // With no winning level, the input hand is marked to keep its aces; this happens after
            // finalHand has been built from that hand.
            input.getHand().keep(CardRank.ACE);
        }

        return finalHand;
    }

    /**
     * Returns a new list on each call, so changes to it leave the shared static matcher list
     * untouched.
     */
    @Override
    protected Collection<? extends PaytableGameMatcher> getMatchers() {
        final List<PaytableGameMatcher> result = new ArrayList<>();
        result.addAll(POKER_MATCHERS);
        return result;
    }
}
