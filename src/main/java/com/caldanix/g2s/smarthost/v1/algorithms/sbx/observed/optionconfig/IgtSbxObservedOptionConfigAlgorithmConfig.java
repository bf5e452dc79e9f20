/*
 * Configuration for the IGT SBX observed option config algorithm. The public schema-and-host
 * constructor delegates to the protected one with this algorithm's class, display title and logger
 * title. A separate public constructor builds from an existing HostAlgorithmConfig instead.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * IgtSbxObservedOptionConfig algorithm configuration class.
 */
public class IgtSbxObservedOptionConfigAlgorithmConfig extends OptionConfigAlgorithmConfig {

    public IgtSbxObservedOptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, IgtSbxObservedOptionConfigAlgorithm.class, "IGT SBX Observed Option Config",
                "sbx-obs-option-config", hostId);
    }

    /**
     * Copies from a generic HostAlgorithmConfig through OptionConfigAlgorithmConfig, which can
     * throw HostAlgorithmConfigException.
     */
    public IgtSbxObservedOptionConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so that subclasses can pass in their own algorithm class and titles.
     */
    protected IgtSbxObservedOptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                        final Class<? extends IgtSbxObservedOptionConfigAlgorithm> algorithmClass,
                                                        final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
