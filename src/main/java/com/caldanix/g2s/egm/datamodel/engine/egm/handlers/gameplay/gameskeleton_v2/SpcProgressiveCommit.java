/*
 * Commits SPC progressive hits that were reported earlier in the game. For each hit result it
 * resets the SPC level by the amount that was paid. It then raises a G2S_PGE104 event on the
 * active progressive device, tagged with the log entry's transaction id. Each result must already
 * carry the progressive log entry that SpcPending stores.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class SpcProgressiveCommit extends PlayGameStepSkeleton {

	public SpcProgressiveCommit(final PlayGameContext source, final ModernLogger parentLogger) {
		super(source, parentLogger);
	}

	@Override
	public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {
		for (final SpcProgressiveHitResult phr : getSpcProgressiveHitResults()) {
			getSpcCommandHandler().resetLevel(phr.getSpcDeviceId(), phr.getProgressiveLogEntry().getProgressiveValueAmount());
			getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE104", new AbstractDevice[] {}, phr.getProgressiveLogEntry().getTransactionId());
		}

		return UberCallResult.newInstance();
	}

}
