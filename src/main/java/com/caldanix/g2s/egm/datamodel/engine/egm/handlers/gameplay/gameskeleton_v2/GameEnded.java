/*
 * End-of-game step that records the finished game's wins in the gameplay, denomination, wager
 * category and cabinet meters. It classifies the game as tied, won or lost and marks the log entry
 * ended. The meter updates are closed with reportMeterTransactionDone before the log entry
 * changes. The progressive and standalone-progressive commits then run in that order, and an error
 * from either is returned at once, before G2S_GPE112 is raised with the cabinet as related device.
 * All amounts and hit flags are read from the shared play context filled by earlier steps.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.enums.PlayState;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class GameEnded extends PlayGameStepSkeleton {

	public GameEnded(final PlayGameContext context, final ModernLogger logger) {
		super(context, logger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

		final G2sMeterValue finalWin = getFinalWin();

		final G2sMeterValue egmPaidGameWon = getEgmPaidGameWon();
		final G2sMeterValue egmPaidProgWon = getEgmPaidProgWon();

		final G2sMeterValue handPaidGameWon = getHandPaidGameWon();
		final G2sMeterValue handPaidProgWon = getHandPaidProgWon();

		final GamePlayRecallLogEntry logEntry = getLogEntry();
		final boolean progressiveHit = isProgressiveHit();
		final GamePlayDevice gamePlayDevice = getGamePlayDevice();

		// Update gameplay meters.

		gamePlayDevice.updateMeter("G2S_egmPaidGameWonAmt", egmPaidGameWon);
		gamePlayDevice.updateMeter("G2S_handPaidGameWonAmt", handPaidGameWon);
		gamePlayDevice.updateMeter("G2S_egmPaidProgWonAmt", egmPaidProgWon);
		gamePlayDevice.updateMeter("G2S_handPaidProgWonAmt", handPaidProgWon);

		PlayResult playResult = PlayResult.NO_RESULT;

		// The tie test comes first, so a win equal to the wager, such as 100 wagered and 100 won,
		// counts as tied rather than won. A zero wager with a zero win also lands here.
		if (logEntry.getFinalWager().equals(logEntry.getFinalWin())) {
			// gwager == gwin - GAME_TIE
			gamePlayDevice.updateMeter("G2S_tiedCnt", 1L);
			playResult = PlayResult.GAME_TIED;

		} else if (getFinalWin().greaterThan(0L)) {
			// gwin > 0 - GAME_WIN
			gamePlayDevice.updateMeter("G2S_wonCnt", 1L);
			playResult = PlayResult.GAME_WON;

		} else {
			// no win - GAME_LOST
			gamePlayDevice.updateMeter("G2S_lostCnt", 1L);
			playResult = PlayResult.GAME_LOST;
		}

		// Update Denom/Wager-Category meters.

		final G2sGameDenom gameDenom = gamePlayDevice.getCurrentGameDenom();
		final WagerCategoryEntry wagerCategory = gamePlayDevice.getCurrentWagerCategory();
		gameDenom.update("G2S_playedCnt", 1L);
		wagerCategory.update("G2S_playedCnt", 1L);

		// Update cabinet meters.

		final CabinetDevice cabinetDevice = getCabinetDevice();

		// Only EGM-paid game and progressive wins are added to the player's cashable meter;
		// hand-paid amounts are left out.
		cabinetDevice.updateMeter("G2S_playerCashableAmt", egmPaidGameWon.addTo(egmPaidProgWon));

		cabinetDevice.updateMeter("G2S_egmPaidGameWonAmt", egmPaidGameWon);
		cabinetDevice.updateMeter("G2S_handPaidGameWonAmt", handPaidGameWon);
		cabinetDevice.updateMeter("G2S_egmPaidProgWonAmt", egmPaidProgWon);
		cabinetDevice.updateMeter("G2S_handPaidProgWonAmt", handPaidProgWon);

		// "Resettable" meters that are only reset at various times...
		cabinetDevice.updateMeter("G2S_gamesSinceInitCnt", 1L);
		cabinetDevice.updateMeter("G2S_gamesSincePowerResetCnt", 1L);
		cabinetDevice.updateMeter("G2S_gamesSinceDoorClosedCnt", 1L);

		if (progressiveHit) {
			// Progressive things to update
			updateProgressiveMeters();
		}

		// Carded meters take EGM-paid plus hand-paid totals, kept apart as progressive and game
		// wins.
		if (isActivePlayerSession()) {
			cabinetDevice.updateMeter("G2S_cardedPlayedCnt", 1L);
			cabinetDevice.updateMeter("G2S_cardedProgWonAmt", egmPaidProgWon.addTo(handPaidProgWon));
			cabinetDevice.updateMeter("G2S_cardedGameWonAmt", egmPaidGameWon.addTo(handPaidGameWon));
		}

		cabinetDevice.reportMeterTransactionDone();

		// Update log
		logEntry.update(PlayState.GAME_ENDED, playResult, finalWin);

		// Progressive/spcProgressive.
		UberCallResult<SmartEgm.PullHandleSimpleResult> result = new ProgressiveCommit(getContext(), this).execute();
		// Returning here skips the standalone commit and the log event, while the meters and log
		// entry above stay updated.
		if (result.isError()) {
			return result;
		}
		result = new SpcProgressiveCommit(getContext(), this).execute();
		if (result.isError()) {
			return result;
		}

		// Generate log event
		getSource().generateEvent(gamePlayDevice, "G2S_GPE112", new AbstractDevice[] { cabinetDevice }, logEntry.getTransactionId());

		return UberCallResult.newInstance();
	}

	// Any meters that would happen on hit.
	protected void updateProgressiveMeters() {
		// When updating Progressive meters, the progressive device must be updated if it is active
		for (final ProgressiveHitResult phr : getProgressiveHitResults()) {
			// Each hit, standard or standalone, adds its own paid amount and one transfer to the
			// progressive device active for that hit.
			phr.getActiveProgressiveDevice().updateMeter("G2S_cashableInAmt", phr.getLogEntry().getProgPaidAmount());
			phr.getActiveProgressiveDevice().updateMeter("G2S_transferInCnt", 1L);
		}

		for (final SpcProgressiveHitResult phr : getSpcProgressiveHitResults()) {
			phr.getActiveProgressiveDevice().updateMeter("G2S_cashableInAmt", phr.getProgressiveLogEntry().getProgPaidAmount());
			phr.getActiveProgressiveDevice().updateMeter("G2S_transferInCnt", 1L);
		}
	}

}
