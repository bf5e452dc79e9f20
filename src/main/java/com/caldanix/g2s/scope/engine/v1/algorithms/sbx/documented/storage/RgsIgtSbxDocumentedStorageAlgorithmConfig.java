/*
 * Configuration for the RGS storage algorithm, built on the IGT/SBX documented storage config; the
 * public two-argument form fixes the algorithm class, display name and logger name.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage.IgtSbxDocumentedStorageAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 *
 * This class represents the configuration for an RgsIgtSbxDocumentedStorageAlgorithm instance.
 *
 */

public class RgsIgtSbxDocumentedStorageAlgorithmConfig extends IgtSbxDocumentedStorageAlgorithmConfig
{
    public RgsIgtSbxDocumentedStorageAlgorithmConfig( G2SSchemaVersion schemaVersion, HostId hostId )
    {
        // Goes through the protected constructor below instead of straight to super, so the fixed
        // values reach the base class by the same path a subclass uses.
        this( schemaVersion, RgsIgtSbxDocumentedStorageAlgorithm.class, "RGS IGT/SBX-Documented Storage", "rgs-sbx-doc-storage", hostId );
    }

    /**
     * Builds from an existing HostAlgorithmConfig through the base class; a
     * HostAlgorithmConfigException raised there reaches the caller.
     */
    public RgsIgtSbxDocumentedStorageAlgorithmConfig( HostAlgorithmConfig algoConfig )
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( algoConfig );
    }

    /**
     * The second argument is the algorithm class, bounded to RgsIgtSbxDocumentedStorageAlgorithm
     * or a subclass of it.
     */
    protected RgsIgtSbxDocumentedStorageAlgorithmConfig( G2SSchemaVersion schemaVersion,
                                                         Class <? extends RgsIgtSbxDocumentedStorageAlgorithm> algoConfig,
                                                         String algoName,
                                                         String algoLogger,
                                                         HostId hostId )
    {
        super( schemaVersion, algoConfig, algoName, algoLogger, hostId );
    }
}
