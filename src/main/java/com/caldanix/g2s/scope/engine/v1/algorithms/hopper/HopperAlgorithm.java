/*
 * Hopper algorithm that reuses its parent's behaviour but does no setup of its own, and registers
 * one hopper command handler built on this instance.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class HopperAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public HopperAlgorithm(final HopperAlgorithmConfig config, final CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		// Reports success at once, so initialization can never fail here.
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new HopperCommandHandler(this));
	}
}
