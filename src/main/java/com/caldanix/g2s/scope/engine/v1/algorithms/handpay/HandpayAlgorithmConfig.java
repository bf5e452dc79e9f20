/*
 * Configuration for the RGS handpay algorithm. One constructor fixes HandpayAlgorithm and its name
 * strings from a schema version and host id; the other rebuilds from a generic host algorithm
 * config and may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class HandpayAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithmConfig {

	public HandpayAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		super(schemaVersion, HandpayAlgorithm.class, "RGS Handpay", "handpay", hostId);
	}

	public HandpayAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
