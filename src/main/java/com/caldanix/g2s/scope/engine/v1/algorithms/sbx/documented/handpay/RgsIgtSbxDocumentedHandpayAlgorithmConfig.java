package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.handpay.IgtSbxDocumentedHandpayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration class for the RGS Scope SBX Documented Handpay Algorithm
 */
public class RgsIgtSbxDocumentedHandpayAlgorithmConfig extends IgtSbxDocumentedHandpayAlgorithmConfig
{
    /**
     * Constructor
     *
     * @param schemaVersion G2S schema version
     * @param hostId        Logical host ID
     */
    public RgsIgtSbxDocumentedHandpayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Delegates to the protected constructor so the algorithm class, title and logger title
        // are fixed in one place for this variant.
        this(
                schemaVersion,
                RgsIgtSbxDocumentedHandpayAlgorithm.class,
                "RGS IGT/SBX-Documented Handpay",
                "rgs-sbx-doc-handpay",
                hostId
        );
    }

    /**
     * Constructor
     *
     * @param config Original config
     */
    public RgsIgtSbxDocumentedHandpayAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Rebuilds this config from a generic host config; the superclass decides when to throw
        // HostAlgorithmConfigException.
        super(config);
    }

    /**
     * Constructor
     *
     * @param schemaVersion   G2S schema version
     * @param algorithmClass  Class of the algorithm itself
     * @param title           Human readable name for the configuration E.g. [RGS IGT/SBX-Documented Handpay]
     * @param loggerTitle     String for the logger, usually the same format as the title [rgs-sbx-doc-handpay]
     * @param hostId          Logical host ID
     */
    protected RgsIgtSbxDocumentedHandpayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedHandpayAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        // The bound on the class parameter lets subclasses supply their own algorithm, but only
        // one derived from the RGS handpay algorithm.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
