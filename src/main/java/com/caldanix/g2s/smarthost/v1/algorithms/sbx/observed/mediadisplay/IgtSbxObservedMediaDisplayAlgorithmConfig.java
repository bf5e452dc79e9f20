/*
 * Holds the settings for the media display observing algorithm. The two-argument constructor fixes
 * the algorithm class, display title and logger title and keeps only the schema version and host
 * as inputs. The copying constructor builds from a generic config and may throw
 * HostAlgorithmConfigException. The protected constructor lets a subclass supply its own algorithm
 * class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedMediaDisplayAlgorithmConfig extends HostAlgorithmConfig
{
	public IgtSbxObservedMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion,
													final HostId hostId)
	{
		this(schemaVersion,
			 IgtSbxObservedMediaDisplayAlgorithm.class,
			 "IGT SBX Observed Media Display",
			 "sbx-obs-media-display",
			 hostId);
	}

	public IgtSbxObservedMediaDisplayAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
	{
		super(config);
	}

	protected IgtSbxObservedMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion,
														final Class<? extends IgtSbxObservedMediaDisplayAlgorithm> algorithmClass,
														final String title,
														final String loggerTitle,
														final HostId hostId)
	{
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}

}
