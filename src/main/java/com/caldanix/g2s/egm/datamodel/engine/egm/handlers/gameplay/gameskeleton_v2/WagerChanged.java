/*
 * Applies an increase of the primary wager to the meters. The cashable, promo and non-cashable
 * credit deltas are summed, and work is done only when that sum is positive. Each part, times the
 * denom, is taken off the cabinet's player balances and added to the per-type wagered meters, and
 * to the carded meters during an active player session. The total goes to the wagered meters of
 * the GamePlay device, the game denom and the wager category. Theoretical payback for the increase
 * updates running totals and average payback percentages, and the recall log's final wager is set.
 * A G2S_GPE104 event and the cabinet's meter-transaction-done report close the step.
 * UpdateGamePlayStatus must have set the current denom and wager category first.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

/**
 * Increase in Non-Cashable, Promo or Cashable wager
 */
public class WagerChanged extends PlayGameStepSkeleton {
	public WagerChanged(final PlayGameContext source, final ModernLogger parentLogger) {
		super(source, parentLogger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		// Each prerequisite goes through ValidateUtils.notNull before any meter is changed.
		final CabinetDevice cabinetDevice = ValidateUtils.notNull(this.getCabinetDevice());
		final GamePlayDevice gamePlayDevice = ValidateUtils.notNull(this.getGamePlayDevice());
		final G2sGameDenom gameDenom = ValidateUtils.notNull(gamePlayDevice.getCurrentGameDenom());
		final WagerCategoryEntry wagerCategory = ValidateUtils.notNull(gamePlayDevice.getCurrentWagerCategory());

		final G2sDenomId denomToWager = ValidateUtils.notNull(this.getDenomToWager());

		final int creditsToChangeWagerCashable = this.getCreditsToChangeWagerCashable();
		final int creditsToChangeWagerNonCashable = this.getCreditsToChangeWagerNonCashable();
		final int creditsToChangeWagerPromo = this.getCreditsToChangeWagerPromo();
		final int increasedCredits = creditsToChangeWagerCashable + creditsToChangeWagerPromo + creditsToChangeWagerNonCashable;

		// Only a positive total triggers updates; with a sum of zero or less nothing changes and
		// success is still returned.
		if (increasedCredits > 0) {
			if (gamePlayDevice.isRegularGame()) {
				this.debugf("Start Primary Game Increase");
			} else {
				this.debugf("Start Primary Central Game Increase");
			}

			/*
			 * Deduct the wager from the player cashable, promo and non-cashable amounts
			 */
			cabinetDevice.updateMeter("G2S_playerCashableAmt", denomToWager.multiplyBy(creditsToChangeWagerCashable).negate().toMeterValue());
			cabinetDevice.updateMeter("G2S_playerPromoAmt", denomToWager.multiplyBy(creditsToChangeWagerPromo).negate().toMeterValue());
			cabinetDevice.updateMeter("G2S_playerNonCashAmt", denomToWager.multiplyBy(creditsToChangeWagerNonCashable).negate().toMeterValue());

			/*
			 * Update the current game totals for wagered and theoPayback
			 */
			final G2sMeterValue wagerIncreaseAmount = denomToWager.multiplyBy(increasedCredits).toMeterValue();
			// The returned meter holds the new running total, which is the divisor for the
			// device-wide average below.
			final SimpleMeter totalWagered = gamePlayDevice.updateMeter("G2S_wageredAmt", wagerIncreaseAmount);

			/*
			 * Update the individual Wager Meters (always calculated from the denom)
			 */
			cabinetDevice.updateMeter("G2S_wageredCashableAmt", denomToWager.multiplyBy(creditsToChangeWagerCashable));
			cabinetDevice.updateMeter("G2S_wageredPromoAmt", denomToWager.multiplyBy(creditsToChangeWagerPromo));
			cabinetDevice.updateMeter("G2S_wageredNonCashAmt", denomToWager.multiplyBy(creditsToChangeWagerNonCashable));

			if (this.isActivePlayerSession()) {
				cabinetDevice.updateMeter("G2S_cardedWageredCashableAmt", denomToWager.multiplyBy(creditsToChangeWagerCashable));
				cabinetDevice.updateMeter("G2S_cardedWageredNonCashAmt", denomToWager.multiplyBy(creditsToChangeWagerNonCashable));
				cabinetDevice.updateMeter("G2S_cardedWageredPromoAmt", denomToWager.multiplyBy(creditsToChangeWagerPromo));
			}

			// The payback percentage is scaled by 10000, so a percentage of 9250 on an increase of
			// 200 gives 200 * 9250 / 10000 = 185.
			final G2sMeterValue theoPaybackAmt = wagerIncreaseAmount.multiplyByMeter(wagerCategory.getTheoreticalPaybackPercentage()).divideBy(10000L);
			final SimpleMeter totalTheoPayback = gamePlayDevice.updateMeter("G2S_theoPaybackAmt", theoPaybackAmt);

			// Average is total theo payback over total wagered, rescaled by 10000: totals of 185
			// and 200 give 9250. Both totals come from the meters that were just updated.
			G2sMeterValue avgTheoPaybackPct = totalTheoPayback.getMeterValue().multiplyBy(10000L).divideBy(totalWagered.getMeterValue());
			gamePlayDevice.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

			final SimpleMeter gdTotalWagered = gameDenom.update("G2S_wageredAmt", wagerIncreaseAmount);
			final SimpleMeter gdTotalTheoWagered = gameDenom.update("G2S_theoPaybackAmt", theoPaybackAmt);
			// The same average is recomputed from the game denom's own totals, which can differ
			// from the device-wide figures.
			avgTheoPaybackPct = gdTotalTheoWagered.getMeterValue().multiplyBy(10000L).divideBy(gdTotalWagered.getMeterValue());
			gameDenom.overwrite("G2S_avgPaybackPct", avgTheoPaybackPct);

			wagerCategory.update("G2S_wageredAmt", wagerIncreaseAmount);

			/*
			 * Update the Log Entry
			 */
			final GamePlayRecallLogEntry logEntry = this.getLogEntry();
			// Final wager is the initial wagered amount plus this increase, e.g. 100 plus 75 gives
			// 175; it is derived from the initial amount each time, not added to a previous final
			// wager.
			logEntry.updateFinalWager(this.getInitialWageredAmount().addTo(wagerIncreaseAmount));

			/*
			 * Kick off the GPE for Primary Game wager change.
			 */
			this.reportPrimaryGameIncreased(gamePlayDevice, cabinetDevice);
		}

		return UberCallResult.newInstance();
	}

	/**
	 * Overridable hook. The event lists the cabinet as an affected device, and the cabinet's meter
	 * transaction is closed only after the event has been generated.
	 */
	protected void reportPrimaryGameIncreased(final GamePlayDevice gamePlayDevice, final CabinetDevice cabinetDevice) {

		this.getSource().generateEvent(gamePlayDevice, "G2S_GPE104", new AbstractDevice[] { cabinetDevice });

		cabinetDevice.reportMeterTransactionDone();
	}
}
