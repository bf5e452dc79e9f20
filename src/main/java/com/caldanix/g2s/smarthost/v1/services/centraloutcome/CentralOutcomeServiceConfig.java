/*
 * Configuration for the central outcome service. It is built by copying a generic platform service
 * config, from an explicit schema version and host id, or from a host id and a service definition.
 * It adds no settings of its own.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcome;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public final class CentralOutcomeServiceConfig extends G2sPlatformServiceConfig {

	@ClassUtil.NewInstanceConstructor
	public CentralOutcomeServiceConfig(G2sPlatformServiceConfig config) {
		super(config);
	}

	public CentralOutcomeServiceConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// Supplies CentralOutcomeService as the service class, along with a fixed display name and
		// key.
		super(schemaVersion, CentralOutcomeService.class, "Central Outcome", "central-outcome", hostId);
	}

	public CentralOutcomeServiceConfig(HostId hostId, G2sPlatformServiceDefinition platformServiceDefinition) {
		super(hostId, platformServiceDefinition);
	}

	@Override
	public String toString() {
		return "CentralOutcomeServiceConfig()";
	}
}
