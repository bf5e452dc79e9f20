/*
 * Describes the RGS game-play algorithm to the host as a schema version, an algorithm class, a
 * display title, a logger title, a host id and a highPerformance flag. The public three-argument
 * constructor fills in the fixed RGS class and titles through the protected constructor. The other
 * public constructor rebuilds from a generic HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay.IgtSbxObservedGamePlayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedGamePlayAlgorithmConfig
    extends IgtSbxObservedGamePlayAlgorithmConfig
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/
    public RgsIgtSbxObservedGamePlayAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final HostId hostId,
        final boolean highPerformance )
    {
        // highPerformance is passed through unchanged; only the class and the two titles are fixed
        // here.
        this(
            schemaVersion,
            RgsIgtSbxObservedGamePlayAlgorithm.class,
            "RGS IGT/SBX-Observed Game Play",
            "rgs-sbx-obs-game-play",
            hostId,
            highPerformance );
    }

    public RgsIgtSbxObservedGamePlayAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Conversion from the generic config is left to the superclass and may throw
        // HostAlgorithmConfigException.
        super( config );
    }

    protected RgsIgtSbxObservedGamePlayAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsIgtSbxObservedGamePlayAlgorithm> algorithmConfig,
        final String title,
        final String loggerTitle,
        final HostId hostId,
        final boolean highPerformance )
    {
        // Despite its name, algorithmConfig carries the algorithm class. Its bound allows only the
        // final RgsIgtSbxObservedGamePlayAlgorithm.
        super( schemaVersion, algorithmConfig, title, loggerTitle, hostId, highPerformance );
    }


}
