/*
 * Configuration for the documented game play algorithm, which carries a high performance flag
 * alongside schema version and host id. The public constructors either fill in a fixed algorithm
 * class, title and logger title, or copy an existing host algorithm configuration.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedGamePlayAlgorithmConfig extends GamePlayAlgorithmConfig {

    public IgtSbxDocumentedGamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                   final HostId hostId,
                                                   final boolean highPerformance) {
        // The algorithm class passed here is the documented IgtSbxDocumentedGamePlayAlgorithm. The
        // highPerformance flag is passed through unchanged.
        this(schemaVersion, IgtSbxDocumentedGamePlayAlgorithm.class, "IGT SBX Documented Game Play", "sbx-doc-game-play",
                hostId, highPerformance);
    }

    /**
     * Builds the config from an existing host algorithm configuration; a
     * HostAlgorithmConfigException from the superclass constructor propagates to the caller.
     */
    public IgtSbxDocumentedGamePlayAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Unlike the public constructor, this accepts any GamePlayAlgorithm subclass through
     * algorithmConfig, so a subclass config can name a different algorithm.
     */
    protected IgtSbxDocumentedGamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                      final Class<? extends GamePlayAlgorithm> algorithmConfig,
                                                      final String title,
                                                      final String loggerTitle,
                                                      final HostId hostId,
                                                      final boolean highPerformance) {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId, highPerformance);
    }
}
