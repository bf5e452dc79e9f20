/*
 * Holds the configuration for InformedPlayerAlgorithm. The public two-argument constructor fixes
 * the algorithm class and the display and logger titles. The copy constructor rebuilds from a
 * generic HostAlgorithmConfig. The protected constructor lets subclasses name their own algorithm
 * class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class InformedPlayerAlgorithmConfig extends HostAlgorithmConfig {
    // Constructors
    /*
     * The public schema/host constructor builds the default config; other
     * configs are built from an existing HostAlgorithmConfig.
     */
    public InformedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Default titles: "Informed Player" for display and "informed-player" for the logger.
        this(schemaVersion, InformedPlayerAlgorithm.class, "Informed Player", "informed-player", hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public InformedPlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    // Protected constructor
    protected InformedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends InformedPlayerAlgorithm> algorithmClass, final String title,
            final String loggerTitle, final HostId hostId) {
        // algorithmClass is limited to InformedPlayerAlgorithm and its subtypes, which keeps this
        // config paired with that algorithm family.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
