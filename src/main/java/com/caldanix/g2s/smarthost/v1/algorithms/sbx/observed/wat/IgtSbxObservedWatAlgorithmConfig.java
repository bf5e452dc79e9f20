/*
 * Configuration for the observed WAT algorithm. It adds no settings of its own and only chooses
 * the constructor arguments for WatAlgorithmConfig. The public schema-and-host constructor fixes
 * the algorithm class, display title and logger title, while the protected one lets a subclass
 * pass its own algorithm class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedWatAlgorithmConfig extends WatAlgorithmConfig {

    public IgtSbxObservedWatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Argument order matches the protected constructor: the display title comes first, then
        // the short logger title.
        this(
            schemaVersion,
            IgtSbxObservedWatAlgorithm.class,
            "IGT SBX Observed WAT",
            "sbx-obs-wat",
            hostId);
    }

    /**
     * Builds from a generic HostAlgorithmConfig; the checked exception from the base constructor
     * passes through unchanged.
     */
    public IgtSbxObservedWatAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {

        super(config);
    }

    protected IgtSbxObservedWatAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends IgtSbxObservedWatAlgorithm> algorithmClass,
        final String title,
        final String loggerTitle,
        final HostId hostId) {

        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
