/*
 * Classifies a poker final hand into a win level by trying a fixed list of rules and returning the
 * level of the first rule that matches. Each rule is a MatcherRule subclass that holds the level
 * it reports. Helper bases supply the shared work: PairFinderMatcher counts cards per rank,
 * FlushFinderMatcher counts cards per suit, and StraightFinderMatcher tests rank runs. The
 * constructor orders the rules from strongest to weakest, so a hand that satisfies several rules
 * gets the strongest level. For example, a full house also holds three of a kind and a pair, but
 * full house is reported. A matcher is bound to one hand, and its rules keep no state between
 * calls to match.
 */
package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.gsa.g2s.core.enums.CardRank;
import com.caldanix.gsa.g2s.core.enums.CardSuit;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerCard;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uber.prime.utils.CollectionUtil;

public class PokerHandMatcher {

  /**
   * The constants are in alphabetical order, so their ordinals give no ranking; strength comes
   * only from the rule order in the constructor, and NOTHING is the fallback when no rule matches.
   */
  public static enum PokerHandWinLevel {
    FLUSH,
    FOUR_OF_A_KIND,
    FULL_HOUSE,
    JACKS_OR_BETTER,
    NOTHING,
    ROYAL_FLUSH,
    STRAIGHT,
    STRAIGHT_FLUSH,
    THREE_OF_A_KIND,
    TWO_PAIR,
  }

  /**
   * Base for rules that look at suits; subclasses use the suit count to tell how many suits the
   * hand spans.
   */
  private static abstract class FlushFinderMatcher extends MatcherRule {
    FlushFinderMatcher(final PokerHandWinLevel winLevel) {
      super(winLevel);
    }

    /**
     * Walks the rank-sorted cards and increments a count per suit, starting at 1 the first time a
     * suit is seen; an empty hand yields an empty map.
     */
    protected Map<CardSuit, Integer> concstructSuitMap(final PokerHand.PokerFinalHand hand) {
      Map<CardSuit, Integer> suitMap = CollectionUtil.newMap("suitMap", CardSuit.class);
      for (final PokerCard card : hand.getFinalCardsSortedByRank()) {
        Integer count = suitMap.get(card.getSuit());
        if (count == null) {
          suitMap.put(card.getSuit(), 1);
        } else {
          suitMap.put(card.getSuit(), count + 1);
        }
      }
      return suitMap;
    }
  }

  /**
   * Common base of every rule: it holds the win level that match reports when matches returns
   * true, and declares the test each subclass implements.
   */
  private static abstract class MatcherRule {
    private final PokerHandWinLevel winLevel;

    MatcherRule(final PokerHandWinLevel winLevel) {
      this.winLevel = winLevel;
    }

    /**
     * The body is empty, so the diagnostic strings the rules pass in produce no output.
     */
    protected void log(final String msg) {
    }

    protected abstract boolean matches(PokerHand.PokerFinalHand hand);

    PokerHandWinLevel getWinLevel() {
      return winLevel;
    }
  }

  /**
   * Base for rules built on rank multiplicities, that is, how many cards share each rank.
   */
  private static abstract class PairFinderMatcher extends MatcherRule {
    PairFinderMatcher(final PokerHandWinLevel winLevelToken) {
      super(winLevelToken);
    }

    /**
     * Counts cards per rank the same way the suit map counts suits; for example K K K 4 4 gives
     * K=3 and 4=2.
     */
    protected Map<CardRank, Integer> constructPairMap(final PokerHand.PokerFinalHand hand) {
      Map<CardRank, Integer> pairMap = CollectionUtil.newMap("pairMap", CardRank.class);
      for (final PokerCard card : hand.getFinalCardsSortedByRank()) {
        Integer count = pairMap.get(card.getRank());
        if (count == null) {
          pairMap.put(card.getRank(), 1);
        } else {
          pairMap.put(card.getRank(), count + 1);
        }
      }
      return pairMap;
    }
  }

  /**
   * Matches when every card shares one suit, which means the suit map has exactly one entry;
   * straight and royal flushes never get here because their rules run earlier.
   */
  private static class PokerFlushFinder extends FlushFinderMatcher {
    PokerFlushFinder() {
      super(PokerHandWinLevel.FLUSH);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Flush? " + hand);
      Map<CardSuit, Integer> suitMap = concstructSuitMap(hand);
      log("   suitMap: " + suitMap);
      if (suitMap.size() == 1) {
        return true;
      }
      return false;
    }
  }

  private static class PokerFourOfAKindMatcher extends PairFinderMatcher {
    private static final int FOUR_OF_A_KIND = 4;

    PokerFourOfAKindMatcher() {
      super(PokerHandWinLevel.FOUR_OF_A_KIND);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Four Of A Kind? " + hand);
      Map<CardRank, Integer> pairMap = constructPairMap(hand);
      log("   pairMap: " + pairMap);
      // Four equal cards plus a kicker leave at most two distinct ranks, so larger maps are
      // rejected at once; the loop then needs one rank counted exactly four, e.g. 7 7 7 7 2 gives
      // 7=4 and 2=1.
      if (pairMap.size() <= 2) {
        for (Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
          if (entry.getValue() == FOUR_OF_A_KIND) {
            return true;
          }
        }
      }
      return false;
    }
  }

  private static class PokerFullHouseMatcher extends PairFinderMatcher {
    private static final int THREE_OF_A_KIND = 3;

    PokerFullHouseMatcher() {
      super(PokerHandWinLevel.FULL_HOUSE);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Full House? " + hand);
      Map<CardRank, Integer> pairMap = constructPairMap(hand);
      // With only two distinct ranks, one of them counted three means the other rank holds the
      // remaining cards, e.g. K K K 4 4 gives K=3 and 4=2 and matches; 7=4 with 2=1 also has two
      // ranks but no three, so it fails here.
      if (pairMap.size() == 2) {
        boolean foundThree = false;
        for (Integer count : pairMap.values()) {
          if (count == THREE_OF_A_KIND) {
            foundThree = true;
            break;
          }
        }
        return foundThree;
      }
      return false;
    }
  }

  private static class PokerJacksOrBetterMatcher extends PairFinderMatcher {
    PokerJacksOrBetterMatcher() {
      super(PokerHandWinLevel.JACKS_OR_BETTER);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Pair of Jacks Or Better? " + hand);
      Map<CardRank, Integer> pairMap = constructPairMap(hand);
      // OTHER serves as the "no pair yet" marker; the loop keeps the highest rank that appears at
      // least twice, and the hand matches only if that rank is JACK or above. For example, Q Q 9 5
      // 2 keeps QUEEN and matches, while 10 10 9 5 2 keeps TEN and does not. The three-of-a-kind
      // and two-pair rules run earlier in match, so in practice only single-pair hands reach this
      // rule.
      CardRank highestPair = CardRank.OTHER;
      log("    pairMap: " + pairMap);
      for (Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
        if (entry.getValue() >= 2) {
          if (entry.getKey().greaterThanOrEqual(highestPair)) {
            highestPair = entry.getKey();
          }
        }
      }
      if (highestPair.greaterThanOrEqual(CardRank.JACK)) {
        log("    We have a pair of " + highestPair);
        return true;
      }
      return false;
    }
  }

  private static class PokerRoyalFlushMatcher extends PokerStraightFlushMatcher {

    PokerRoyalFlushMatcher() {
      super(PokerHandWinLevel.ROYAL_FLUSH);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Royal Straight Flush? " + hand);
      // A royal flush must first pass the full straight-flush test. The only extra condition is
      // that the second card in getFinalCardsSortedByRank order is a king.
      if (!super.matches(hand)) {
        return false;
      }
      PokerCard.PokerFinalCard second = CollectionUtil.get(hand.getFinalCardsSortedByRank(), 1);
      if (second.getRank().equals(CardRank.KING)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Requires both a straight (regular or ace-low) and a single suit. The constructor that takes a
   * level lets PokerRoyalFlushMatcher reuse this test under its own level.
   */
  private static class PokerStraightFlushMatcher extends StraightFinderMatcher {
    PokerStraightFlushMatcher() {
      this(PokerHandWinLevel.STRAIGHT_FLUSH);
    }

    PokerStraightFlushMatcher(final PokerHandWinLevel winLevel) {
      super(winLevel);
    }

    protected Map<CardSuit, Integer> constructSuitMap(final PokerHand.PokerFinalHand hand) {
      Map<CardSuit, Integer> suitMap = CollectionUtil.newMap("suitMap", CardSuit.class);
      for (final PokerCard card : hand.getFinalCardsSortedByRank()) {
        Integer count = suitMap.get(card.getSuit());
        if (count == null) {
          suitMap.put(card.getSuit(), 1);
        } else {
          suitMap.put(card.getSuit(), count + 1);
        }
      }
      return suitMap;
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Straight Flush? " + hand);
      // The run is tested first, so hands that are not straights skip the suit count entirely.
      boolean straight = isStraight(hand);
      if (!straight) {
        return false;
      }
      Map<CardSuit, Integer> suitMap = constructSuitMap(hand);
      log("   suitMap: " + suitMap);
      if (suitMap.size() == 1) {
        return true;
      }
      return false;
    }
  }

  /**
   * Matches any straight, including the ace-low run, whatever the suits; suited runs are already
   * taken by the rules ahead of it.
   */
  private static class PokerStraightMatcher extends StraightFinderMatcher {
    PokerStraightMatcher() {
      super(PokerHandWinLevel.STRAIGHT);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Straight? " + hand);
      if (isStraight(hand)) {
        return true;
      }
      return false;
    }
  }

  private static class PokerThreeOfAKindMatcher extends PairFinderMatcher {
    private static final int THREE_OF_A_KIND = 3;

    PokerThreeOfAKindMatcher() {
      super(PokerHandWinLevel.THREE_OF_A_KIND);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Three Of A Kind? " + hand);
      Map<CardRank, Integer> pairMap = constructPairMap(hand);
      CardRank rank = CardRank.OTHER;
      log("    pairMap: " + pairMap);
      // Takes the first rank counted three or more, with OTHER standing for "not found". A
      // four-of-a-kind count would qualify too, but such hands stop at the earlier rule.
      for (Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
        if (entry.getValue() >= THREE_OF_A_KIND) {
          rank = entry.getKey();
          break;
        }
      }
      log("    rank: " + rank);
      if (!rank.equals(CardRank.OTHER)) {
        return true;
      }
      return false;
    }
  }

  private static class PokerTwoPairMatcher extends PairFinderMatcher {
    PokerTwoPairMatcher() {
      super(PokerHandWinLevel.TWO_PAIR);
    }

    @Override
    protected boolean matches(final PokerHand.PokerFinalHand hand) {
      log("XXX Two Pair? " + hand);
      Map<CardRank, Integer> pairMap = constructPairMap(hand);
      CardRank highestPair = CardRank.OTHER;
      CardRank lowestPair = CardRank.OTHER;
      log("    pairMap: " + pairMap);
      // Fills two slots with the first two ranks in map iteration order that appear at least
      // twice; the slot names imply no rank comparison. The hand matches only when both slots are
      // filled, e.g. 9 9 5 5 K.
      for (Map.Entry<CardRank, Integer> entry : pairMap.entrySet()) {
        if (entry.getValue() >= 2) {
          if (highestPair.equals(CardRank.OTHER)) {
            highestPair = entry.getKey();
          } else {
            if (lowestPair.equals(CardRank.OTHER)) {
              lowestPair = entry.getKey();
            }
          }
        }
      }
      log("    highestPair: " + highestPair);
      log("    lowestPair: " + lowestPair);
      if (!highestPair.equals(CardRank.OTHER) && !lowestPair.equals(CardRank.OTHER)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Shared straight detection: isStraight accepts a run in the regular rank order, and otherwise
   * tries the ace-low order.
   */
  private static abstract class StraightFinderMatcher extends MatcherRule {
    StraightFinderMatcher(final PokerHandWinLevel winLevel) {
      super(winLevel);
    }

    /**
     * Walks the rank-sorted cards, with OTHER marking "no previous card". Each later card's rank
     * must be after() the previous rank, and the first card that is not returns false. An empty
     * hand returns true.
     */
    protected boolean isRegularStraight(final PokerHand.PokerFinalHand hand) {
      CardRank lastRank = CardRank.OTHER;
      for (PokerCard.PokerFinalCard card : hand.getFinalCardsSortedByRank()) {
        if (lastRank.equals(CardRank.OTHER)) {
          lastRank = card.getRank();
        } else {
          if (card.getRank().after(lastRank)) {
            lastRank = card.getRank();
          } else {
            return false;
          }
        }
      }
      return true;
    }

    protected boolean isStraight(final PokerHand.PokerFinalHand hand) {
      if (isRegularStraight(hand)) {
        return true;
      }
      return isWrapAroundStraight(hand);
    }

    private boolean isWrapAroundStraight(final PokerHand.PokerFinalHand hand) {
      CardRank lastRank = CardRank.OTHER;
      // Uses the ace-low ordering, where the ace comes last and only continues the run after a
      // two.
      for (PokerCard card : hand.getCardsSortedByRankAceLow()) {
        if (lastRank.equals(CardRank.OTHER)) {
          lastRank = card.getRank();
        } else {
          // An ace counts only when it directly follows a two; every other card must be after()
          // the previous rank, as in the regular test.
          if (card.getRank().equals(CardRank.ACE) ? lastRank.equals(CardRank.TWO)
              : card.getRank().after(lastRank)) {
            lastRank = card.getRank();
          } else {
            return false;
          }
        }
      }
      return true;
    }
  }

  private final PokerHand.PokerFinalHand hand;

  /**
   * The rules in evaluation order; the first rule that matches decides the result.
   */
  private final List<MatcherRule> rules;

  public PokerHandMatcher(final PokerHand.PokerFinalHand hand) {
    this.hand = hand;
    this.rules = new ArrayList<>();
    rules.add(new PokerRoyalFlushMatcher());
    rules.add(new PokerStraightFlushMatcher());
    rules.add(new PokerFourOfAKindMatcher());
    rules.add(new PokerFullHouseMatcher());
    rules.add(new PokerFlushFinder());
    rules.add(new PokerStraightMatcher());
    rules.add(new PokerThreeOfAKindMatcher());
    rules.add(new PokerTwoPairMatcher());
    rules.add(new PokerJacksOrBetterMatcher());
  }

  /**
   * Example: K K K 4 4 satisfies the full house, three of a kind, two pair and jacks-or-better
   * rules. Full house is the first of these in the list, so FULL_HOUSE is returned.
   */
  public PokerHandWinLevel match() {
    for (final MatcherRule rule : rules) {
      if (rule.matches(hand)) {
        return rule.getWinLevel();
      }
    }
    return PokerHandWinLevel.NOTHING;
  }
}
