/*
 * Turns a paytable outcome into the primary win for the play context; execute() is an empty hook
 * that returns an empty result. updatePrimaryWin goes through each winning outcome. For each one
 * it finds the wager category for the per-hand credits, then the paytable multiplier for that win
 * level and category, and sums credits times multiplier. It also tracks the winning level with the
 * highest odds. At the end it passes the win, that index and the outcome to the context setters,
 * where setWinLevelIndex can be overridden.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameOutcome;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.Paytable;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ExecuteGameLogic extends PlayGameStepSkeleton {

	public ExecuteGameLogic(final PlayGameContext context, final ModernLogger logger) {
		super(context, logger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		// Hook for game-specific outcome logic; the default does nothing.
		return UberCallResult.newInstance();
	}

	protected void setWinLevelIndex(final int winLevelIndex) {
		// Hook for subclasses; does nothing by default.
	}

	protected void updatePrimaryWin(final PaytableGameOutcome outcome, final GamePlayDevice gamePlayDevice, final G2sGameDenom gameDenom) {

		G2sMeterValue win = G2sMeterValue.ZERO;
		int bestWinLevelIndex = 0;
		// A winning level replaces the best index only when its odds are strictly higher, so ties
		// keep the earlier outcome. With no winning outcome, index 0 is passed on.
		int bestOdds = 0;

		// Assumes the wagered credits are split evenly across the hands played.
		final int creditsPerOutcome = (getCreditsToWagerCashable() + getCreditsToWagerNonCashable() + getCreditsToWagerPromo()) / getFinalHandCount();

		for (final GameOutcomeData outcomeData : outcome.getOutcomeData()) {
			infof("\tGame outcome : winning=%s, winLevelIndex=%s, winLevelCombo=%s", outcomeData.isWinningOutcome(), outcomeData.getWinLevelIndex(), outcomeData.getWinLevelCombo());
			if (outcomeData.isWinningOutcome()) {
				final int index = outcomeData.getWinLevelIndex();
				final GamePlayWinLevel winLevel = gamePlayDevice.getWinLevel(index);
				if (winLevel.getWinLevelOdds() > bestOdds) {
					bestWinLevelIndex = index;
					bestOdds = winLevel.getWinLevelOdds();
				}

				// The category is found from the per-hand credits, not the total wager.
				final WagerCategoryEntry wagerCategoryEntry = gamePlayDevice.getWagerCategory(creditsPerOutcome);
				if (wagerCategoryEntry == null) {
					LoggerFacade.warnf("Could not find a wager category for %s.", creditsPerOutcome);
					for (final WagerCategoryEntry entry : gamePlayDevice.getWagerCategories()) {
						LoggerFacade.warnf("%s %d/%d min/max", entry.getWagerCategoryName(), entry.getMinWagerCredits(), entry.getMaxWagerCredits());
					}
					// Leaves before any of the setters below run, so the win summed so far is not
					// stored.
					return;
				}
				final Paytable.PaytableWinLevel paytableWinLevel = gamePlayDevice.getPaytable().getWinLevel(outcomeData.getWinLevelIndex());
				final Paytable.PaytableWinLevel.PaytableWagerCategory paytableWagerCategory = paytableWinLevel.getPaytableWagerCategory(wagerCategoryEntry.getWagerCategoryName());
				G2sMeterValue outcomeWin = G2sMeterValue.getInstance(gameDenom.getDenomId());

				// Example: 5 credits per hand and a multiplier of 3 give the denomination value
				// times 15 for this outcome.
				outcomeWin = outcomeWin.multiplyBy(creditsPerOutcome); // Credits
				outcomeWin = outcomeWin.multiplyBy(paytableWagerCategory.getWagerMultiplier()); // *Multiplier
				win = win.addTo(outcomeWin);
			}
		}

		setPrimaryWin(win);
		setWinLevelIndex(bestWinLevelIndex);
		setOutcome(outcome);
	}
}
