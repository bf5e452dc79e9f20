/*
 * Configuration for the observed hopper algorithm, with three ways to build it. A public
 * constructor fixes this algorithm's class and labels. A second one converts a generic host
 * algorithm config. A protected constructor lets subclasses supply their own class and labels.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedHopperAlgorithmConfig extends HopperAlgorithmConfig {

	public IgtSbxObservedHopperAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// The algorithm class given here is IgtSbxObservedHopperAlgorithm, with fixed labels.
		this(schemaVersion, IgtSbxObservedHopperAlgorithm.class, "IGT SBX Observed Hopper", "sbx-obs-hopper", hostId);
	}
	
	/**
	 * Any HostAlgorithmConfigException raised by the parent's conversion propagates unchanged to
	 * the caller.
	 */
	public IgtSbxObservedHopperAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
	
	/**
	 * The algorithmConfig parameter holds an algorithm class, bounded only by HopperAlgorithm, so
	 * any hopper algorithm class is accepted here and not just the observed one.
	 */
	protected IgtSbxObservedHopperAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends HopperAlgorithm> algorithmConfig, String title, String loggerTitle, HostId hostId) {
		super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
	}
}
