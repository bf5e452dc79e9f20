package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.download.IgtSbxDocumentedDownloadAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration class for the RGS Scope SBX Documented Download Algorithm
 */
public class RgsIgtSbxDocumentedDownloadAlgorithmConfig extends IgtSbxDocumentedDownloadAlgorithmConfig
{
    /**
     * Constructor
     *
     * @param schemaVersion G2S schema version
     * @param hostId Logical host ID
     */
    public RgsIgtSbxDocumentedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Delegates to the protected constructor so the algorithm class, title and logger title
        // are fixed in one place for this variant.
        this(
                schemaVersion,
                RgsIgtSbxDocumentedDownloadAlgorithm.class,
                "RGS IGT/SBX-Documented Download",
                "rgs-sbx-doc-download",
                hostId
        );
    }

    /**
     * Constructor
     *
     * @param config Original config
     */
    public RgsIgtSbxDocumentedDownloadAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Rebuilds this config from a generic host config; the superclass decides when to throw
        // HostAlgorithmConfigException.
        super(config);
    }

    /**
     * Constructor
     *
     * @param schemaVersion G2S schema version
     * @param clazz Class of the algorithm itself
     * @param title Human readable name for the configuration E.g. [RGS IGT/SBX-Documented Download]
     * @param loggerTitle String for the logger, usually the same format as the title [rgs-sbx-doc-download]
     * @param hostId Logical host ID
     */
    protected RgsIgtSbxDocumentedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedDownloadAlgorithm> clazz,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        // The bound on the class parameter lets subclasses supply their own algorithm, but only
        // one derived from the RGS download algorithm.
        super(schemaVersion, clazz, title, loggerTitle, hostId);
    }
}
