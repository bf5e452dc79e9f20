package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay.IgtSbxDocumentedGamePlayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Config for the GamePlay Algorithm
 */
public class RgsIgtSbxDocumentedGamePlayAlgorithmConfig extends IgtSbxDocumentedGamePlayAlgorithmConfig {

    /**
     * Constructor
     *
     * @param schemaVersion    G2S schema version
     * @param hostId           Logical host ID
     * @param highPerformance  Use a higher performance algorithm
     */
    public RgsIgtSbxDocumentedGamePlayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId,
            final boolean highPerformance
    )
    {
        // Delegates to the protected constructor so the algorithm class, title and logger title
        // are fixed in one place for this variant.
        this(
                schemaVersion,
                RgsIgtSbxDocumentedGamePlayAlgorithm.class,
                "RGS IGT/SBX-Documented Game Play",
                "rgs-sbx-doc-game-play",
                hostId,
                highPerformance
        );
    }

    /**
     * Constructor
     *
     * @param config Original config
     */
    public RgsIgtSbxDocumentedGamePlayAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Rebuilds this config from a generic host config; the superclass decides when to throw
        // HostAlgorithmConfigException.
        super(config);
    }

    /**
     * Constructor
     *
     * @param schemaVersion    G2S schema version
     * @param algorithmConfig  Class of the algorithm itself
     * @param title            Human readable name for the configuration E.g. [RGS IGT/SBX-Documented Game Play]
     * @param loggerTitle      String for the logger, usually the same format as the title [rgs-sbx-doc-game-play]
     * @param hostId           Logical host ID
     * @param highPerformance  Use a higher performance algorithm
     */
    protected RgsIgtSbxDocumentedGamePlayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedGamePlayAlgorithm> algorithmConfig,
            final String title,
            final String loggerTitle,
            final HostId hostId,
            final boolean highPerformance
    )
    {
        // The highPerformance flag is passed through unchanged; its effect is decided by the
        // superclass.
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId, highPerformance);
    }
}
