/*
 * Event handler algorithm for the RGS engine; the base class is written in full because it shares
 * this class's simple name. Config and EGM go to that base, initAlgorithm does no extra setup, and
 * one EventHandlerCommandHandler bound to this instance is registered.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class EventHandlerAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public EventHandlerAlgorithm(EventHandlerAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new EventHandlerCommandHandler(this));
	}
}
