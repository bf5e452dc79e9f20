/*
 * Hopper algorithm configuration built in one of two ways. One fixes the algorithm class, display
 * title and logger title for a given schema version and host id. The other copies an existing host
 * algorithm configuration and can throw a configuration exception.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class HopperAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithmConfig {

	public HopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		super(schemaVersion, HopperAlgorithm.class, "RGS Hopper", "hopper", hostId);
	}

	public HopperAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
