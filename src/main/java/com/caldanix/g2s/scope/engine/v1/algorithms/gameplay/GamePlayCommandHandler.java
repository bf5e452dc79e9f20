/*
 * Command handler for the RGS game play algorithm that accepts the same extra event code as
 * GamePlayAlgorithm before deferring to the base handler. It supplies a fresh filter set made with
 * the no-argument constructor.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gameplay;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class GamePlayCommandHandler extends
		com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayCommandHandler {

	public GamePlayCommandHandler(GamePlayAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public boolean wantsEvent(EventHandlerEventReport eventReport) {
		if (eventReport.getEventCode().equals("G2S_GPE112")) {
			return true;
		}
		return super.wantsEvent(eventReport);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
