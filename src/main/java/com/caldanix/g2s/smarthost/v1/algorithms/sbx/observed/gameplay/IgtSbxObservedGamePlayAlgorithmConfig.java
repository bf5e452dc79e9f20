/*
 * Configuration for the SBX observed game-play algorithm, passing schema version, host id and a
 * high-performance flag on to GamePlayAlgorithmConfig. The public constructor fills in the
 * algorithm class and titles. Another constructor copies from a generic host algorithm config, and
 * the protected one passes every value through for subclasses.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedGamePlayAlgorithmConfig extends GamePlayAlgorithmConfig
{
    public IgtSbxObservedGamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance)
    {
        // The algorithm class registered is the SBX subclass IgtSbxObservedGamePlayAlgorithm.
        // Titles are fixed.
        this(schemaVersion, IgtSbxObservedGamePlayAlgorithm.class, "IGT SBX Observed Game Play", "sbx-obs-game-play", hostId, highPerformance);
    }

    /**
     * The parent may throw HostAlgorithmConfigException when the generic config cannot be used.
     */
    public IgtSbxObservedGamePlayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super(config);
    }

    /**
     * The parameter named algorithmConfig carries the algorithm class, and its bound accepts any
     * GamePlayAlgorithm. The highPerformance flag is passed through unchanged.
     */
    protected IgtSbxObservedGamePlayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends GamePlayAlgorithm> algorithmConfig, final String title,
        final String loggerTitle, final HostId hostId, final boolean highPerformance)
    {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId, highPerformance);
    }
}
