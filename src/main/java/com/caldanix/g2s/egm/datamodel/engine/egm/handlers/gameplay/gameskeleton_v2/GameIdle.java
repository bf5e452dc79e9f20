/*
 * Returns the game to idle. It marks the log entry GAME_IDLE and raises G2S_GPE113 with no related
 * devices. It then posts a gameplay end message on the EGM's message bus carrying the
 * denomination, wager, credits, primary win and progressive flag.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.events.GamePlayDeviceMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class GameIdle extends PlayGameStepSkeleton {

	public GameIdle(final PlayGameContext context, final ModernLogger logger) {
		super(context, logger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		final GamePlayDevice gamePlayDevice = getGamePlayDevice();
		final GamePlayRecallLogEntry logEntry = getLogEntry();

		// The state change is made before the event, which is tied to this entry's transaction id.
		logEntry.update(PlayState.GAME_IDLE);
		getSource().generateEvent(gamePlayDevice, "G2S_GPE113", new AbstractDevice[0], logEntry.getTransactionId());

		// These context values are what the end-of-game bus message carries; it sends the primary
		// win, not the final win.
		final G2sDenomId denomId = getDenomToWager();
		final G2sMeterValue wageredAmount = getWageredAmount();
		final int totalCreditsWagered = getTotalCreditsWagered();
		final G2sMeterValue primaryWin = getPrimaryWin();
		final boolean progressiveHit = isProgressiveHit();

		// Notify message bus listeners that the game has ended.
		MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId())
		    .postAsync(new GamePlayDeviceMBEvent(gamePlayDevice, "gamePlay.gameEnd", denomId, wageredAmount, totalCreditsWagered, primaryWin, progressiveHit));

		return UberCallResult.newInstance();
	}

}
