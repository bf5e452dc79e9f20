/*
 * Configuration for IgtSbxDocumentedProgressiveAlgorithm with four ways to build it. One sets
 * fixed defaults from a schema version and host id. One copies from a generic HostAlgorithmConfig,
 * and one builds from a host id plus an AlgorithmDefinition. A protected form lets subclasses name
 * their own algorithm class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedProgressiveAlgorithmConfig extends ProgressiveAlgorithmConfig
{
	public IgtSbxDocumentedProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion,final HostId hostId)
	{
		// The algorithm class passed here is IgtSbxDocumentedProgressiveAlgorithm, and the logger
		// title is "sbx-doc-progressive".
		this(schemaVersion,IgtSbxDocumentedProgressiveAlgorithm.class,"IGT SBX Documented Progressive","sbx-doc-progressive",hostId);
	}

	public IgtSbxDocumentedProgressiveAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(config);
	}

	/**
	 * Only this config among the three builds from an AlgorithmDefinition; like the copy
	 * constructor, it can throw HostAlgorithmConfigException.
	 */
	public IgtSbxDocumentedProgressiveAlgorithmConfig(final HostId hostId,final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(hostId,algorithmDef);
	}

	/**
	 * The parameter named algorithmConfig carries the algorithm class, bounded by
	 * ProgressiveAlgorithm.
	 */
	protected IgtSbxDocumentedProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion,final Class<? extends ProgressiveAlgorithm> algorithmConfig,final String title,final String loggerTitle,final HostId hostId)
	{
		super(schemaVersion,algorithmConfig,title,loggerTitle,hostId);
	}
}
