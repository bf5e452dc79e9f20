/*
 * Configuration for the observed storage algorithm, adding no settings of its own. Its four
 * constructors pass straight to the storage base: with an explicit class and titles, with class
 * and titles fixed for this algorithm, from an existing algorithm config, or from a host and an
 * algorithm definition.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedStorageAlgorithmConfig
	extends StorageAlgorithmConfig
{
	public IgtSbxObservedStorageAlgorithmConfig(
			G2SSchemaVersion g2sSchemaVersion,
			Class<? extends StorageAlgorithm> algorithmClass,
			String title,
			String loggerTitle,
			HostId hostId)
	{
		super(g2sSchemaVersion, algorithmClass, title, loggerTitle, hostId);
	}

	
	
	public IgtSbxObservedStorageAlgorithmConfig(G2SSchemaVersion g2sSchemaVersion, HostId hostId)
	{
		// Fixes the observed storage algorithm class and titles.
		this(g2sSchemaVersion, IgtSbxObservedStorageAlgorithm.class, "IGT SBX Observed Storage", "sbx-obs-storage", hostId);
	}
	
	
	
	/**
	 * Both throwing constructors leave reading and validation entirely to the base class.
	 */
	public IgtSbxObservedStorageAlgorithmConfig(HostAlgorithmConfig config)
		throws HostAlgorithmConfigException
	{
		super(config);
	}
	
	
	
	public IgtSbxObservedStorageAlgorithmConfig(HostId hostId, AlgorithmDefinition algorithmDef)
			throws HostAlgorithmConfigException
	{
		super(hostId, algorithmDef);
	}
}
