/*
 * GAT algorithm for the RGS engine, built on GatAlgorithmImpl. Config and EGM go to the base
 * constructor, initAlgorithm returns true with no setup, and a single GatCommandHandler bound to
 * this instance is registered.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class GatAlgorithm extends GatAlgorithmImpl {

	@ClassUtil.NewInstanceConstructor
	public GatAlgorithm(GatAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		return true;
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new GatCommandHandler(this));
	}
}
