/*
 * Describes the RGS download algorithm to the host as a schema version, an algorithm class, a
 * display title, a logger title and a host id. The public two-argument constructor fills in the
 * fixed RGS class and titles through the protected constructor. The other public constructor
 * rebuilds from a generic HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download.IgtSbxObservedDownloadAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedDownloadAlgorithmConfig
    extends IgtSbxObservedDownloadAlgorithmConfig
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    public RgsIgtSbxObservedDownloadAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final HostId hostId )
    {
        // Chains through the protected constructor rather than calling super directly, so
        // subclasses and this path share one route.
        this(
            schemaVersion,
            RgsIgtSbxObservedDownloadAlgorithm.class,
            "RGS IGT/SBX-Observed Download",
            "rgs-sbx-obs-download",
            hostId );
    }

    public RgsIgtSbxObservedDownloadAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Conversion from the generic config is left to the superclass and may throw
        // HostAlgorithmConfigException.
        super( config );
    }

    protected RgsIgtSbxObservedDownloadAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsIgtSbxObservedDownloadAlgorithm> clazz,
        final String title,
        final String loggerTitle,
        final HostId hostId )
    {
        // The bound limits the class to RgsIgtSbxObservedDownloadAlgorithm, which is final, so
        // this config can only name that algorithm.
        super( schemaVersion, clazz, title, loggerTitle, hostId );
    }
}
