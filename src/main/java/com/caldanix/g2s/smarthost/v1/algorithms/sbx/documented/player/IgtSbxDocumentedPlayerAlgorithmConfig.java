/*
 * Configuration for IgtSbxDocumentedPlayerAlgorithm. The schema-version and host-id constructor
 * fills in the algorithm class, display title and logger title before calling
 * PlayerAlgorithmConfig. The HostAlgorithmConfig constructor builds from an existing generic
 * config and can throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedPlayerAlgorithmConfig extends PlayerAlgorithmConfig
{
	public IgtSbxDocumentedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion,final HostId hostId)
	{
		this(schemaVersion,IgtSbxDocumentedPlayerAlgorithm.class,"IGT SBX Documented Player","sbx-doc-player",hostId);
	}

	public IgtSbxDocumentedPlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(config);

	}

	/**
	 * Accepts only classes derived from IgtSbxDocumentedPlayerAlgorithm, so a subclass config
	 * cannot name an unrelated player algorithm.
	 */
	protected IgtSbxDocumentedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion,final Class<? extends IgtSbxDocumentedPlayerAlgorithm> algorithmClass,final String title,final String loggerTitle,final HostId hostId)
	{
		super(schemaVersion,algorithmClass,title,loggerTitle,hostId);
	}
}
