/*
 * Handpay algorithm for the RGS engine. Config and EGM go to the smart-host base class of the same
 * simple name, initAlgorithm returns true with no setup, and one HandpayCommandHandler bound to
 * this instance is registered.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class HandpayAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithm {

	@ClassUtil.NewInstanceConstructor
	public HandpayAlgorithm(HandpayAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new HandpayCommandHandler(this));
	}
}
