/*
 * Holds the settings for the meters observing algorithm and builds on MetersAlgorithmConfig. The
 * two-argument constructor fixes the algorithm class, display title and logger title and keeps
 * only the schema version and host as inputs. The copying constructor builds from a generic config
 * and may throw HostAlgorithmConfigException. The protected constructor lets a subclass supply its
 * own algorithm class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedMetersAlgorithmConfig extends MetersAlgorithmConfig
{
	public IgtSbxObservedMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion,
												  final HostId hostId)
	{
		this(schemaVersion,
			 IgtSbxObservedMetersAlgorithm.class,
			 "IGT SBX Observed Meters",
			 "sbx-obs-meters",
			 hostId);
	}

	public IgtSbxObservedMetersAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
	{
		super(config);
	}

	protected IgtSbxObservedMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion,
												  final Class<? extends IgtSbxObservedMetersAlgorithm> algorithmClass,
												  final String title,
												  final String loggerTitle,
												  final HostId hostId)
	{
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
