/*
 * Builds the config that names RgsIgtSbxObservedHopperAlgorithm as the algorithm to run, either
 * from a schema version and host id or by converting a generic HostAlgorithmConfig. The public
 * short constructor fixes the title and logger title and routes through the protected one, which
 * hands everything to the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper.IgtSbxObservedHopperAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedHopperAlgorithmConfig
        extends IgtSbxObservedHopperAlgorithmConfig
{
    public RgsIgtSbxObservedHopperAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Only the schema version and host come from the caller; the algorithm class and both
        // labels are fixed here.
        this(
                schemaVersion,
                RgsIgtSbxObservedHopperAlgorithm.class,
                "RGS IGT/SBX-Observed Hopper",
                "rgs-sbx-obs-hopper",
                hostId
        );
    }

    public RgsIgtSbxObservedHopperAlgorithmConfig(
            final HostAlgorithmConfig config
    ) throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Any HostAlgorithmConfigException from the superclass conversion reaches the caller
        // unchanged.
        super( config );
    }

    /**
     * RgsIgtSbxObservedHopperAlgorithm is final, so the only class this bound admits is that class
     * itself; subclasses of this config can change the labels but not the algorithm.
     */
    protected RgsIgtSbxObservedHopperAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class< ? extends RgsIgtSbxObservedHopperAlgorithm > algorithmConfig,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        super(
                schemaVersion,
                algorithmConfig,
                title,
                loggerTitle,
                hostId
        );
    }
}
