/*
 * Configuration for ProgressiveAlgorithm on top of HostAlgorithmConfig. It can be built from a
 * schema version and host id, from an existing generic config, or from a host id and an
 * AlgorithmDefinition. The schema-version constructors fill in the title "Progressive" and the
 * logger title "progressive".
 */
package com.caldanix.g2s.smarthost.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class ProgressiveAlgorithmConfig extends HostAlgorithmConfig {

    public ProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Uses ProgressiveAlgorithm itself as the algorithm class.
        this(schemaVersion, ProgressiveAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public ProgressiveAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        // Builds from an existing generic config; the base class may reject it with
        // HostAlgorithmConfigException.
        super(config);
    }

    public ProgressiveAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef)
            throws HostAlgorithmConfigException {
        // Builds from an algorithm definition. The "Progressive" title defaults below are not
        // applied on this path, and the base class may throw HostAlgorithmConfigException.
        super(hostId, algorithmDef);
    }

    protected ProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                         final Class<? extends ProgressiveAlgorithm> algorithmConfig,
                                         final HostId hostId) {
        // Despite its name, algorithmConfig holds the algorithm class, bounded to
        // ProgressiveAlgorithm subtypes, and is passed on to the base.
        this(schemaVersion, algorithmConfig, "Progressive", "progressive", hostId);
    }

    protected ProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                         final Class<? extends ProgressiveAlgorithm> algorithmConfig,
                                         final String title,
                                         final String loggerTitle,
                                         final HostId hostId) {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
    }

}
