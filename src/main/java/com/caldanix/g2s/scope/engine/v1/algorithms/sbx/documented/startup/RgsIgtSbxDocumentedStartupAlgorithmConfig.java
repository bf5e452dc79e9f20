/*
 * Configuration for the RGS startup algorithm; it adds only a constructor that fixes the algorithm
 * class, name and logger.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup.IgtSbxDocumentedStartupAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * This class represents the configuration for an RgsIgtSbxDocumentedStartupAlgorithm instance.
 */

public class RgsIgtSbxDocumentedStartupAlgorithmConfig extends IgtSbxDocumentedStartupAlgorithmConfig
{
    /**
     * The two boolean flags pass to the base class unchanged, next to the fixed class
     * RgsIgtSbxDocumentedStartupAlgorithm.
     */
    public RgsIgtSbxDocumentedStartupAlgorithmConfig( G2SSchemaVersion schemaVersion, HostId hostId, boolean processSetComChange, boolean processSetOptionChange )
    {
        super( schemaVersion, RgsIgtSbxDocumentedStartupAlgorithm.class, "RGS IGT/SBX-Documented Startup", "rgs-sbx-doc-startup", hostId, processSetComChange, processSetOptionChange );
    }
}
