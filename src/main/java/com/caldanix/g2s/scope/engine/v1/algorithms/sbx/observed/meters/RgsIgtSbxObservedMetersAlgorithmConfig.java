/*
 * Builds the config that selects RgsIgtSbxObservedMetersAlgorithm from a schema version and host
 * id with fixed labels, or by converting a generic HostAlgorithmConfig, which may throw
 * HostAlgorithmConfigException. A protected constructor lets subclasses pass their own algorithm
 * class and labels.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters.IgtSbxObservedMetersAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedMetersAlgorithmConfig
        extends IgtSbxObservedMetersAlgorithmConfig
{
    public RgsIgtSbxObservedMetersAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        super(
                schemaVersion,
                RgsIgtSbxObservedMetersAlgorithm.class,
                "RGS IGT/SBX-Observed Meters",
                "rgs-sbx-obs-meters",
                hostId
        );
    }

    public RgsIgtSbxObservedMetersAlgorithmConfig( final HostAlgorithmConfig config )
    throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * The class bound admits only RgsIgtSbxObservedMetersAlgorithm, because that class is final;
     * subclasses can change the titles but not the algorithm class.
     */
    protected RgsIgtSbxObservedMetersAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class< ? extends RgsIgtSbxObservedMetersAlgorithm > algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        super(
                schemaVersion,
                algorithmClass,
                title,
                loggerTitle,
                hostId
        );
    }
}
