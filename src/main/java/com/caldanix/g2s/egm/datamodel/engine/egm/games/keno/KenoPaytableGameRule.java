/*
 * Scores one keno game. It counts how many picks appear among the draws, finds the matcher with
 * the highest hit count that does not exceed that count, and marks the outcome as winning when the
 * win-level definitions map that matcher to a win level. Eleven shared matchers, HIT-0 through
 * HIT-10, are built once, and getMatchers hands copies of the list to the superclass skeleton.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.keno;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcher;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcherSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDraw;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoOutcome;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoOutcomeImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import uber.prime.utils.CollectionUtil;

public final class KenoPaytableGameRule extends
	PaytableGameRuleSkeleton<KenoPaytableGameRuleInput, KenoOutcome> {
	/**
	 * Built once when the class loads and shared by every instance.
	 */
	private static final Set<KenoPaytableGameMatcher> KENO_MATCHERS = createKenoMatchers();

	private static Set<KenoPaytableGameMatcher> createKenoMatchers() {
		Set<KenoPaytableGameMatcher> result = CollectionUtil.newTreeSet("results",
			KenoPaytableGameMatcher.class);

		result.add(new KenoPaytableGameMatcher(10, "HIT-10"));
		result.add(new KenoPaytableGameMatcher(9, "HIT-9"));
		result.add(new KenoPaytableGameMatcher(8, "HIT-8"));
		result.add(new KenoPaytableGameMatcher(7, "HIT-7"));
		result.add(new KenoPaytableGameMatcher(6, "HIT-6"));
		result.add(new KenoPaytableGameMatcher(5, "HIT-5"));
		result.add(new KenoPaytableGameMatcher(4, "HIT-4"));
		result.add(new KenoPaytableGameMatcher(3, "HIT-3"));
		result.add(new KenoPaytableGameMatcher(2, "HIT-2"));
		result.add(new KenoPaytableGameMatcher(1, "HIT-1"));
		result.add(new KenoPaytableGameMatcher(0, "HIT-0"));

		return result;
	}

	public KenoPaytableGameRule(final GamePlayDevice.WinLevelDefinitions winLevelDefs) {
		super(winLevelDefs);
	}

	@Override
	public KenoOutcome match(final KenoPaytableGameRuleInput input) {
		int matchCount = computeMatchCount(input.getPicks(), input.getDraws());

		// The result holds the draws even when no win level applies.
		KenoOutcomeImpl result = new KenoOutcomeImpl(new int[0]);
		result.setDraws(input.getDraws());

		// matchers iterate from the highest hit count down; the first one reached is the best match
		for (KenoPaytableGameMatcher matcher : KENO_MATCHERS) {
			// isMatches is true for every matcher at or below the count, so the first one reached
			// is the highest. For example, with 4 hits, HIT-10 through HIT-5 are skipped and HIT-4
			// is taken.
			if (!matcher.isMatches(matchCount)) {
				continue;
			}

			GamePlayWinLevel winLevel = getWinLevelMatchers().get(matcher);
			// When no win level is defined for the chosen matcher, the outcome is returned without
			// a win, and the break still stops lower matchers from being tried.
			if (winLevel != null) {
				result.updateWinningOutcome(winLevel);
			}
			break;
		}

		return result;
	}

	@Override
	protected Collection<PaytableGameMatcher> getMatchers() {
		// Returns a new list on each call, so callers cannot change the shared matcher set through
		// it.
		List<PaytableGameMatcher> result = new ArrayList<>();
		result.addAll(KENO_MATCHERS);

		return result;
	}

	/**
	 * Each pick counts at most once, because the inner loop breaks on the first equal draw. For
	 * example, picks {3, 7, 12} and draws {7, 12, 40} give 2. Repeated picks would each count.
	 */
	private int computeMatchCount(final Collection<? extends KenoPick> picks,
		final Collection<? extends KenoDraw> draws) {
		int count = 0;

		for (KenoPick pick : picks) {
			for (KenoDraw draw : draws) {
				if (pick.getNumber() != draw.getNumber()) {
					continue;
				}
				count++;
				break;
			}
		}

		return count;
	}
	
	private static class KenoPaytableGameMatcher extends PaytableGameMatcherSkeleton implements
		Comparable<KenoPaytableGameMatcher> {
		private final int matchCount;

		KenoPaytableGameMatcher(final int matchCount, final String winLevelToken) {
			super(winLevelToken);
			this.matchCount = matchCount;
		}

		/**
		 * Reverses numeric order so that a higher matchCount sorts first, which makes the sorted
		 * set iterate from HIT-10 down to HIT-0.
		 */
		@Override
		public int compareTo(final KenoPaytableGameMatcher matcher) {
			if (this.matchCount < matcher.matchCount) {
				return 1;
			}
			if (this.matchCount > matcher.matchCount) {
				return -1;
			}
			return 0;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == null) {
				return false;
			}

			if (obj == this) {
				return true;
			}

			if (!(obj instanceof KenoPaytableGameMatcher)) {
				return false;
			}
			KenoPaytableGameMatcher matcher = (KenoPaytableGameMatcher)obj;

			// Equality and hashing use only matchCount and ignore the win-level token, so two
			// matchers with the same count are interchangeable as map keys.
			return this.matchCount == matcher.matchCount;
		}

		@Override
		public int hashCode() {
			int retval = 17;
			// For example, matchCount 4 gives 17 * 37 + 4 = 633.
			retval = (retval * 37) + this.matchCount;
			return retval;
		}

		@Override
		public String toString() {
			return "Matcher( matchCount=" + this.matchCount + ", " + super.toString() + " )";
		}

		boolean isMatches(final int theMatchCount) {
			return this.matchCount <= theMatchCount;
		}
	}
}
