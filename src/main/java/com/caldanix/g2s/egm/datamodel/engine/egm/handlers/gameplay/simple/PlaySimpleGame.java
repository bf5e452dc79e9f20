/*
 * Builds a simple game-play handler from pull-handle parameters. The skeleton base class receives
 * the parameters first, and the constructor then copies the primary win, the secondary game count
 * and the final-secondary-game flag into the base state. The deprecated constructor packs its
 * loose arguments into a PullHandleParameters through PlayGame and hands them to the main
 * constructor, so both paths end in the same setup.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.PlayGame;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2.PlayGameSkeletonV2;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Collection;

public final class PlaySimpleGame extends PlayGameSkeletonV2 {

	@Deprecated
	public PlaySimpleGame(final SmartEgmCommandHandlerSource source, final DeviceId deviceId, final G2sDenomId denomToWager,
			final int creditsToWagerCashable, final int creditsToWagerNonCashable, final int creditsToWagerPromo,
			final G2sMeterValue primaryWin, final int secondaryGameCount, final boolean winFinalSecondaryGame,
			final boolean winToHandpay, final KeyOffType keyOffType, final int keyOffTimeout, final boolean progressiveHit,
			final int winLevelIndex, final int inGameDelay, final int creditsToEgmPaidProgWon,
			final Collection<GameApi.ProgressiveHitData> progressiveHitData) {
		this(source, PlayGame.toPullHandleParameters(deviceId, denomToWager, creditsToWagerCashable, creditsToWagerNonCashable, creditsToWagerPromo,
				primaryWin, secondaryGameCount, winFinalSecondaryGame, winToHandpay, keyOffType, keyOffTimeout, progressiveHit,
				winLevelIndex, inGameDelay, creditsToEgmPaidProgWon, progressiveHitData));
	}

	public PlaySimpleGame(final SmartEgmCommandHandlerSource source, final PullHandleParameters parameters) {
		super(source, parameters);
		this.setPrimaryWin(parameters.getPrimaryWin());
		this.setSecondaryGameCount(parameters.getSecondaryGameCount());
		this.setWinFinalSecondaryGame(parameters.isWinFinalSecondaryGame());

		// This check only warns and the handler is still built. Example: a primary win of 250 with
		// a denom of 100 leaves a remainder of 50 and logs the warning, while 300 leaves 0 and
		// passes silently.
		if (parameters.getPrimaryWin().getValue() % parameters.getDenomToBet().getValue() != 0) {
			warnf("Play Simple Game - Primary Win [%d] should be a multiple of Denom To Wager [%d]", parameters.getPrimaryWin().getValue(),
					parameters.getDenomToBet().getValue());
		}
	}
}
