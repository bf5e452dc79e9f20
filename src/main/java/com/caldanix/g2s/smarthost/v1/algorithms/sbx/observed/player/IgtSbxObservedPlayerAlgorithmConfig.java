/*
 * Builds the configuration for the observed player algorithm, binding its algorithm class, display
 * title and logger title, or copying an existing host algorithm configuration.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedPlayerAlgorithmConfig extends PlayerAlgorithmConfig {

	public IgtSbxObservedPlayerAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// Fixes the algorithm class and both titles, so callers need only a schema version and
		// host id.
		this(schemaVersion, IgtSbxObservedPlayerAlgorithm.class, "IGT SBX Observed Player", "sbx-obs-player", hostId);
	}

	public IgtSbxObservedPlayerAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	/**
	 * Subclasses use this to supply their own algorithm class and titles.
	 */
	protected IgtSbxObservedPlayerAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends IgtSbxObservedPlayerAlgorithm> algorithmClass, String title, String loggerTitle, HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
