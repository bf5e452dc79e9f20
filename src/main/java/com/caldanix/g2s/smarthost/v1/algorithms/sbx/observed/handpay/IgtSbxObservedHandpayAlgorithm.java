/*
 * Specializes the handpay algorithm for the observed SBX setup. Initialization is handed to a
 * fresh initializer built around this instance. Command handling goes through one handler whose
 * event subscription filter set starts empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedHandpayAlgorithm extends HandpayAlgorithm {

	public IgtSbxObservedHandpayAlgorithm(IgtSbxObservedHandpayAlgorithmConfig config, CoreSmartHostEgm egm) {
		super(config, egm);
	}

	@Override
	public boolean initAlgorithm() {
		// A new initializer is built on each call, so nothing carries over between calls, and its
		// boolean result is returned unchanged.
		return new IgtSbxObservedHandpayAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString() {
		return "IgtSbxObservedHandpayAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected void registerCommandHandlers() {
		registerCommandHandler(new IgtSbxObservedHandpayCommandHandler(this));
	}
	
}
