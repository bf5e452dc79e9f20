/*
 * Settles the final win, stores it in the log entry and raises G2S_GPE111. It then reports the
 * result to the mystery handler when one exists and audits any nonzero primary win through the
 * cabinet command handler. Both follow-up methods are protected, so subclasses can replace them.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.ValidateUtils;

public class GameResult extends PlayGameStepSkeleton {

	public GameResult(final PlayGameContext context, final ModernLogger logger) {
		super(context, logger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		debugf("Game Result");
		final GamePlayDevice gamePlayDevice = ValidateUtils.notNull(getGamePlayDevice());

		// On a progressive hit the final win is left as already set in the context. Otherwise it
		// is the primary win, replaced outright by the secondary win when any secondary game was
		// played: primary 50 and secondary 80 give 80, not 130.
		if (!isProgressiveHit()) {
			setFinalWin(getPrimaryWin());
			if (getSecondaryGameCount() > 0) {
				setFinalWin(getSecondaryWin());
			}
		}

		final GamePlayRecallLogEntry logEntry = getLogEntry();
		logEntry.update(getFinalWin());
		getSource().generateEvent(gamePlayDevice, "G2S_GPE111", new AbstractDevice[0], logEntry.getTransactionId());

		reportMysteryGameResult(gamePlayDevice, logEntry);

		auditGameWin();

		return UberCallResult.newInstance();
	}

	protected void auditGameWin() {
		// A zero primary win is not audited, and only the primary win is ever passed here.
		if (!getPrimaryWin().isZero()) {
			getSource().getMasterCommandHandler().getCabinetCommandHandler().auditGameWin(getPrimaryWin());
		}
	}

	protected void reportMysteryGameResult(final GamePlayDevice gamePlayDevice, final GamePlayRecallLogEntry logEntry) {

		final MysteryCommandHandler mysteryCommandHandler = getMysteryCommandHandler();
		if (mysteryCommandHandler != null) {
			final G2sDenomId denomToWager = getDenomToWager();
			final G2sMeterValue wageredAmount = getWageredAmount();
			final G2sMeterValue primaryWin = getPrimaryWin();
			mysteryCommandHandler.gpReportMysteryGameResult(gamePlayDevice, denomToWager, wageredAmount, primaryWin, logEntry.getDateTime());
		}

	}

}
