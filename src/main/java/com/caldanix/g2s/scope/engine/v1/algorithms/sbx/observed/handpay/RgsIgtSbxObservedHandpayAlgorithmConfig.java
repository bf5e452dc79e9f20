/*
 * Describes the RGS handpay algorithm to the host as a schema version, an algorithm class, a
 * display title, a logger title and a host id. The public two-argument constructor fills in the
 * fixed RGS values through the protected constructor. The other public constructor rebuilds from a
 * generic HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.handpay.IgtSbxObservedHandpayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedHandpayAlgorithmConfig
    extends IgtSbxObservedHandpayAlgorithmConfig
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    public RgsIgtSbxObservedHandpayAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final HostId hostId )
    {
        // Chains through the protected constructor rather than calling super directly, so
        // subclasses and this path share one route.
        this(
            schemaVersion,
            RgsIgtSbxObservedHandpayAlgorithm.class,
            "RGS IGT/SBX-Observed Handpay",
            "rgs-sbx-obs-handpay",
            hostId );
    }

    public RgsIgtSbxObservedHandpayAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Conversion from the generic config is left to the superclass and may throw
        // HostAlgorithmConfigException.
        super( config );
    }

    protected RgsIgtSbxObservedHandpayAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsIgtSbxObservedHandpayAlgorithm> algorithmClass,
        final String title,
        final String loggerTitle,
        final HostId hostId )
    {
        // The bound limits algorithmClass to RgsIgtSbxObservedHandpayAlgorithm, which is final, so
        // this config can only name that algorithm.
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }
}
