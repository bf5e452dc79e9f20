/*
 * Reports each pending SPC progressive hit to the SPC command handler and adds its payout to the
 * game's win. For every hit result it picks the GamePlay win level: the first configured one for
 * standalone mystery controllers, otherwise the hit's own index. It records that level on the
 * result, sends hitProgressive, then reads the newest progressive log entry and stores it on the
 * result. The entry's amount is added to the primary win, and the final win is rebuilt from it.
 * SpcProgressiveCommit later relies on the stored entry.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.core.enums.ControllerType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;
import uber.prime.utils.CollectionUtil;

public class SpcPending extends PlayGameStepSkeleton {

	public SpcPending(final PlayGameContext source, final ModernLogger parentLogger) {
		super(source, parentLogger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		final GamePlayDevice gamePlayDevice = getGamePlayDevice();

		// Report winning SPC levels
		for (final SpcProgressiveHitResult phr : getSpcProgressiveHitResults()) {
			infof("        Report SPC hit %s", phr);

			int wli;
			if (phr.getActiveSpcDevice().isController(ControllerType.STANDALONE_MYSTERY)) {
				// Standalone Mystery devices always report the hit on the first configured win level.
				wli = CollectionUtil.getFirst(gamePlayDevice.getWinLevels()).getWinLevelIndex();
			} else {
				wli = phr.getSpcWinLevelIndex();
			}
			phr.setCurrentWinLevel(gamePlayDevice.getWinLevel(wli));

			//@formatter:off
			getSpcCommandHandler().hitProgressive(
					gamePlayDevice.getDeviceId(), 
					getDenomToWager(), 
					wli, 
					phr.getSpcLevelId());

			// Read immediately after hitProgressive; the stored entry supplies the amount and
			// transaction id that SpcProgressiveCommit uses later.
			final ProgressiveLogEntry progressiveLogEntry = getSource().getLogManager().getProgressiveLog().getLatest();
			phr.setProgressiveLogEntry(progressiveLogEntry);
			//@formatter:on

			setPrimaryWin(getPrimaryWin().addTo(progressiveLogEntry.getProgressiveValueAmount()));
			// Final win is rebuilt from the running primary win on each pass, so hits of 500 and
			// 300 raise the primary win by 800 in total, and the final win ends equal to it.
			setFinalWin(G2sMeterValue.getInstance(getPrimaryWin()));
		}

		return UberCallResult.newInstance();
	}
}
