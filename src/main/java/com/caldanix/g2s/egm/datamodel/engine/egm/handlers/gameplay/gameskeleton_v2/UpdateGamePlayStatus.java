/*
 * Prepares the GamePlay device for the wager about to be placed. It fails when no device matches
 * the id. Otherwise it sets the device's current game denom from the denom being wagered. It also
 * sets the current wager category chosen from the total credits wagered.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class UpdateGamePlayStatus extends PlayGameStepSkeleton {

	public UpdateGamePlayStatus(final PlayGameContext source, final ModernLogger parentLogger) {
		super(source, parentLogger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		/*
		 * Fail if there is no GamePlay device for the gamePlayDeviceId
		 */
		final GamePlayDevice gamePlayDevice = getGamePlayDevice();
		if (gamePlayDevice == null) {
			// Error code -1; nothing on any device is changed on this path.
			return UberCallResult.newError("There is no Game Play Device with an ID of " + this.getGamePlayDeviceId(), -1L);
		}

		/*
		 * Update the GamePlay denom and the wagerCategory
		 */
		final G2sDenomId denomToWager = this.getDenomToWager();
		final G2sGameDenom gameDenom = gamePlayDevice.getGameDenom(denomToWager);
		gamePlayDevice.setCurrentGameDenom(gameDenom);

		final WagerCategoryEntry wagerCategory = this.computeWagerCategory(gamePlayDevice);
		gamePlayDevice.setCurrentWagerCategory(wagerCategory);

		return UberCallResult.newInstance();
	}

	private WagerCategoryEntry computeWagerCategory(final GamePlayDevice device) {
		final int totalCreditsWagered = this.getTotalCreditsWagered();

		for (final WagerCategoryEntry wc : device.getWagerCategories()) {
			// Both bounds are inclusive, so 5 credits matches a category spanning 1 to 5; when
			// ranges overlap, the first match in iteration order wins.
			if (wc.getMinWagerCredits() <= totalCreditsWagered && totalCreditsWagered <= wc.getMaxWagerCredits()) {
				return wc;
			}
		}

		// With no matching range the device's first category is used, and null only when it has
		// none; WagerChanged passes this value to ValidateUtils.notNull.
		return device.getWagerCategories().isEmpty() ? null : (WagerCategoryEntry) device.getWagerCategories().toArray()[0];
	}
}
