/*
 * Configuration for the RGS event handler algorithm, extending the smart-host config of the same
 * simple name, hence the qualified name. One constructor fixes EventHandlerAlgorithm and its name
 * strings; the other rebuilds from a generic host algorithm config.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class EventHandlerAlgorithmConfig extends
		com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig {

	public EventHandlerAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		super(schemaVersion, EventHandlerAlgorithm.class, "RGS Event Handler", "event-handler", hostId);
	}

	public EventHandlerAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
