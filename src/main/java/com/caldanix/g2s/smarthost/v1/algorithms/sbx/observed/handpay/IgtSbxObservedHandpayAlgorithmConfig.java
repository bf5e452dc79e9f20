/*
 * Configuration for the observed handpay algorithm, with three ways to build it. A public
 * constructor fills in this algorithm's class and fixed labels. A second one converts a generic
 * host algorithm config. A protected constructor lets subclasses supply their own class and
 * labels.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedHandpayAlgorithmConfig extends HandpayAlgorithmConfig {

	public IgtSbxObservedHandpayAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// Chains to the protected constructor, passing this package's algorithm class plus a fixed
		// title and logger label.
		this(schemaVersion, IgtSbxObservedHandpayAlgorithm.class, "IGT SBX Observed Handpay", "sbx-obs-handpay", hostId);
	}
	
	/**
	 * Any HostAlgorithmConfigException raised by the parent's conversion propagates unchanged to
	 * the caller.
	 */
	public IgtSbxObservedHandpayAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
	
	/**
	 * The bound on algorithmClass limits callers, subclasses included, to this algorithm type or
	 * its subclasses.
	 */
	protected IgtSbxObservedHandpayAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends IgtSbxObservedHandpayAlgorithm> algorithmClass, String title, String loggerTitle, HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
