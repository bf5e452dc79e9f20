/*
 * Decides which win levels a three-reel pay line earns by running it through one static list of
 * thirteen matchers, built once when the class loads. match tries every matcher in list order on a
 * new pay line built from the input. For each hit it passes the win level that getWinLevelMatchers
 * maps to that matcher to updateWinningOutcome, so one line can collect several levels.
 * getMatchers hands the same matchers out as a fresh list.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcher;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameMatcherSkeleton;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleSkeleton;
import com.caldanix.gsa.g2s.core.enums.ReelSymbol;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLineImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelStop;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.utils.ValidateUtils;

@SuppressWarnings("serial")
public final class ReelPaytableGameRule
		extends PaytableGameRuleSkeleton<ReelsPaytableGameRuleData, ReelPayLine> {

	// The single list of reel rule matchers
	private static final Collection<ReelPaytableGameMatcher> REEL_MATCHERS = createReelMatchers();

	/**
	 * This is the static initialization.
	 *
	 * @return the Reel paytable matchers.
	 */
	private static Collection<ReelPaytableGameMatcher> createReelMatchers() {
		// List order is the order in which match applies win levels to a pay line.
		Collection<ReelPaytableGameMatcher> result = new ArrayList<>();
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.CHERRY, 1, "1-Cherry"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.CHERRY, 2, "2-Cherries"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.CHERRY, 3, "3-Cherries"));
		result.add(new AnyBarPaytableGameMatcher("3-Any-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.BAR, 2, "2-Single-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.BAR, 3, "3-Single-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.DOUBLE_BAR, 2, "2-Double-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.DOUBLE_BAR, 3, "3-Double-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.TRIPLE_BAR, 2, "2-Triple-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.TRIPLE_BAR, 3, "3-Triple-Bars"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.SEVEN, 3, "3-Single-7s"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.DOUBLE_SEVEN, 3, "3-Double-7s"));
		result.add(new ReelPaytableGameMatcherImpl(ReelSymbol.TRIPLE_SEVEN, 3, "3-Triple-7s"));
		return result;
	}

	public ReelPaytableGameRule(final GamePlayDevice.WinLevelDefinitions winLevelDefs) {
		super(winLevelDefs);
	}

	/**
	 * Copies the pay line of the input and updates its winning outcome with the win level
	 * of every matcher that matches its stops.
	 */
	@Override
	public ReelPayLine match(final ReelsPaytableGameRuleData input) {
		ReelPayLineImpl payLine = new ReelPayLineImpl(input.getPayLine());
		// There is no early exit: three BAR stops hit both 3-Any-Bars and 3-Single-Bars, but not
		// 2-Single-Bars, whose count must be exactly two, so that line is updated twice.
		for (ReelPaytableGameMatcher matcher : REEL_MATCHERS) {
			if (matcher.isMatches(payLine.getReelStops())) {
				payLine.updateWinningOutcome(getWinLevelMatchers().get(matcher));
			}
		}
		return payLine;
	}

	@Override
	protected Collection<? extends PaytableGameMatcher> getMatchers() {
		// Copying into a new list keeps callers from changing REEL_MATCHERS through the returned
		// collection.
		List<PaytableGameMatcher> result = new ArrayList<>();
		result.addAll(REEL_MATCHERS);
		return  result;
	}

	/**
	 * Matches when all three stops show any kind of bar.
	 */
	private static class AnyBarPaytableGameMatcher extends PaytableGameMatcherSkeleton
			implements ReelPaytableGameMatcher {
		AnyBarPaytableGameMatcher(final String token) {
			super(token);
		}

		@Override
		public boolean isMatches(final Collection<? extends ReelStop> stops) {
			// Reads the first three stops in the collection's iteration order; fewer than three
			// stops throws IndexOutOfBoundsException, and any further stops are ignored.
			List<ReelStop> stopList = new ArrayList<>(stops);
			ReelSymbol first = stopList.get(0).getReelSymbol();
			ReelSymbol second = stopList.get(1).getReelSymbol();
			ReelSymbol third = stopList.get(2).getReelSymbol();
			if (isBar(first) && isBar(second) && isBar(third)) {
				return true;
			}
			return false;
		}

		private boolean isBar(final ReelSymbol symbol) {
			// Single, double and triple bars all count, so mixed lines such as BAR, TRIPLE_BAR,
			// DOUBLE_BAR still match.
			if (symbol != ReelSymbol.BAR && symbol != ReelSymbol.DOUBLE_BAR && symbol != ReelSymbol.TRIPLE_BAR) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Define the "game rule" - all the symbol/stops for an expected 3 reels.
	 */
	private interface ReelPaytableGameMatcher extends PaytableGameMatcher {
		/**
		 * Each implementation judges one pay line's stops on its own; match calls isMatches once
		 * per matcher.
		 */
		boolean isMatches(Collection<? extends ReelStop> stops);
	}

	/**
	 * Matches when exactly the given number of leading stops (from the first reel on) show the given symbol.
	 */
	private static class ReelPaytableGameMatcherImpl extends PaytableGameMatcherSkeleton
			implements ReelPaytableGameMatcher {
		private final int matcherCount;
		private final ReelSymbol matcherSymbol;

		ReelPaytableGameMatcherImpl(final ReelSymbol matcherSymbol, final int matcherCount, final String winLevelToken) {
			super(winLevelToken);
			ValidateUtils.notNull(matcherSymbol);
			this.matcherSymbol = matcherSymbol;
			this.matcherCount = matcherCount;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj != null && getClass() == obj.getClass()) {
				ReelPaytableGameMatcherImpl other = (ReelPaytableGameMatcherImpl) obj;
				if (this.matcherCount != other.matcherCount) {
					return false;
				}
				return this.matcherSymbol.equals(other.matcherSymbol);
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			result = result * 37 + this.matcherCount;
			return result * 37 + this.matcherSymbol.hashCode();
		}

		@Override
		public boolean isMatches(final Collection<? extends ReelStop> stops) {
			// Counts only the unbroken run from the first stop: CHERRY, BAR, CHERRY gives 1, so it
			// matches a one-cherry matcher but not a two-cherry one. An empty collection gives 0,
			// which no listed matcher accepts, since every count there is at least 1.
			int count = 0;
			for (ReelStop stop : stops) {
				if (stop.getReelSymbol() != this.matcherSymbol) {
					break;
				}
				count++;
			}
			return count == this.matcherCount;
		}
	}

}
