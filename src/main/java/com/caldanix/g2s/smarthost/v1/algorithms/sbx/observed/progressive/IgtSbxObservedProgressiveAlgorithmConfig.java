/*
 * Builds the configuration for the observed progressive algorithm, binding its algorithm class and
 * titles, copying an existing host configuration, or deriving one from a host id and algorithm
 * definition.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedProgressiveAlgorithmConfig extends ProgressiveAlgorithmConfig {

	public IgtSbxObservedProgressiveAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// Fixes the algorithm class and both titles, so callers need only a schema version and
		// host id.
		this(schemaVersion, IgtSbxObservedProgressiveAlgorithm.class, "IGT SBX Observed Progressive", "sbx-obs-progressive", hostId);
	}

	public IgtSbxObservedProgressiveAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	/**
	 * Passes the host id and definition straight to the base class; like the copying constructor,
	 * it is declared to throw a configuration exception.
	 */
	public IgtSbxObservedProgressiveAlgorithmConfig(HostId hostId, AlgorithmDefinition algorithmDefinition) throws HostAlgorithmConfigException {
		super(hostId, algorithmDefinition);
	}

	protected IgtSbxObservedProgressiveAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends ProgressiveAlgorithm> algorithmConfig, String title, String loggerTitle, HostId hostId) {
		super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
	}
}
