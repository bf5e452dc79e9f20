/*
 * Describes the RGS GAT algorithm to the host as a schema version, an algorithm class, a display
 * title, a logger title and a host id. The public two-argument constructor fills in the fixed RGS
 * values through the protected constructor. The other public constructor rebuilds from a generic
 * HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat.IgtSbxObservedGatAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedGatAlgorithmConfig
    extends IgtSbxObservedGatAlgorithmConfig
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/
    public RgsIgtSbxObservedGatAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final HostId hostId )
    {
        // Chains through the protected constructor, so subclasses and this path share one route.
        this(
            schemaVersion,
            RgsIgtSbxObservedGatAlgorithm.class,
            "RGS IGT/SBX-Observed GAT",
            "rgs-sbx-obs-gat",
            hostId );
    }

    public RgsIgtSbxObservedGatAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Conversion from the generic config is left to the superclass and may throw
        // HostAlgorithmConfigException.
        super( config );
    }

    protected RgsIgtSbxObservedGatAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsIgtSbxObservedGatAlgorithm> algorithmClass,
        final String title,
        final String loggerTitle,
        final HostId hostId )
    {
        // The bound limits algorithmClass to RgsIgtSbxObservedGatAlgorithm, which is final.
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }

}
