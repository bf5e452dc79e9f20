/*
 * Specializes the hopper algorithm for the observed SBX setup. Initialization is handed to a fresh
 * initializer built around this instance. Command handling goes through one handler whose event
 * subscription filter set starts empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedHopperAlgorithm extends HopperAlgorithm {

	public IgtSbxObservedHopperAlgorithm(IgtSbxObservedHopperAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		// A new initializer is built on each call, so nothing carries over between calls, and its
		// boolean result is returned as is.
		return new IgtSbxObservedHopperAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedHopperAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new IgtSbxObservedHopperCommandHandler(this));
	}
	
}
