/*
 * Configuration for the RGS progressive algorithm, built on the IGT/SBX documented progressive
 * config; the public two-argument form fixes the algorithm class, display name and logger name.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive.IgtSbxDocumentedProgressiveAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 *
 * This class represents the configuration for an RgsIgtSbxDocumentedProgressiveAlgorithm instance.
 */

public class RgsIgtSbxDocumentedProgressiveAlgorithmConfig extends IgtSbxDocumentedProgressiveAlgorithmConfig
{
    public RgsIgtSbxDocumentedProgressiveAlgorithmConfig( G2SSchemaVersion schemaVersion, HostId hostId )
    {
        // Goes through the protected constructor below instead of straight to super, so the fixed
        // values reach the base class by the same path a subclass uses.
        this( schemaVersion, RgsIgtSbxDocumentedProgressiveAlgorithm.class, "RGS IGT/SBX-Documented Progressive", "rgs-sbx-doc-progressive", hostId );
    }

    /**
     * Builds from an existing HostAlgorithmConfig through the base class; a
     * HostAlgorithmConfigException raised there reaches the caller.
     */
    public RgsIgtSbxDocumentedProgressiveAlgorithmConfig( HostAlgorithmConfig algoConfig )
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( algoConfig );
    }

    /**
     * The second argument is the algorithm class, bounded to
     * RgsIgtSbxDocumentedProgressiveAlgorithm or a subclass of it.
     */
    protected RgsIgtSbxDocumentedProgressiveAlgorithmConfig( G2SSchemaVersion schemaVersion,
                                                             Class <? extends RgsIgtSbxDocumentedProgressiveAlgorithm> algoConfig,
                                                             String algoName,
                                                             String algoLogger,
                                                             HostId hostId )
    {
        super( schemaVersion, algoConfig, algoName, algoLogger, hostId );
    }
}
