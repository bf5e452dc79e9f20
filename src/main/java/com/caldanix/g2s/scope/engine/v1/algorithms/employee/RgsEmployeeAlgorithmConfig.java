/*
 * Configuration for the RGS employee algorithm, built either from a schema version and host id or
 * from an existing generic host algorithm config.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.employee.EmployeeAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class RgsEmployeeAlgorithmConfig extends EmployeeAlgorithmConfig {

	/**
	 * Ties this config to RgsEmployeeAlgorithm with fixed name strings, so callers supply only the
	 * schema version and host id.
	 */
	public RgsEmployeeAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		super(schemaVersion, RgsEmployeeAlgorithm.class, "RGS Employee", "employee", hostId);
	}

	public RgsEmployeeAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
