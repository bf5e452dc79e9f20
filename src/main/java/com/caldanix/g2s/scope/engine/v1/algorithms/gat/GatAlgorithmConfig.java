/*
 * Configuration for the RGS GAT algorithm. The explicit constructor fixes GatAlgorithm and its
 * name strings, and the other rebuilds from a generic host algorithm config, which may throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class GatAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmConfig {

	public GatAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		super(schemaVersion, GatAlgorithm.class, "RGS GAT", "gat", hostId);
	}

	public GatAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
