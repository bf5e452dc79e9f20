/*
 * Configuration for DrBonusAlgorithm. The public two-argument constructor fixes the algorithm
 * class to DrBonusAlgorithm, the protected constructor lets a subclass supply its own algorithm
 * class, and the annotated constructor builds the configuration from a generic host algorithm
 * config.
 */
package com.caldanix.dolphin.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class DrBonusAlgorithmConfig extends BonusAlgorithmConfig
{
	public DrBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
	{
		this(schemaVersion, DrBonusAlgorithm.class, hostId);
	}

	@ClassUtil.NewInstanceConstructor
	public DrBonusAlgorithmConfig(final HostAlgorithmConfig config)
			throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(config);
	}

	protected DrBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion,
			final Class<? extends DrBonusAlgorithm> algorithmClass, final HostId hostId)
	{
		// The raw Class cast drops the generic bound so the class can be passed to the superclass
		// constructor.
		super(schemaVersion, (Class) algorithmClass, hostId);
	}
}
