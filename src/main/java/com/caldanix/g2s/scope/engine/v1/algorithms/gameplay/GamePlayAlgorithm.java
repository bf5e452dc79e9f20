/*
 * Game play algorithm for the RGS engine that widens the base class's event interest by one event
 * code and registers a GamePlayCommandHandler bound to itself. It adds no setup beyond the base
 * constructor.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

public final class GamePlayAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public GamePlayAlgorithm(GamePlayAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		
		return true;
	}

	@Override
	public boolean wantsEvent(EventHandlerEventReport eventReport) {
		// An exact, case-sensitive match on this code is accepted without consulting the base
		// class, and any other code falls through to super.wantsEvent; getEventCode() must not
		// return null here.
		if (eventReport.getEventCode().equals("G2S_GPE112")) {
			return true;
		}
		return super.wantsEvent(eventReport);
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new GamePlayCommandHandler(this));
	}
}
