/*
 * Builds settings for the documented SBX option config algorithm in three ways: with a fixed
 * algorithm class and titles, from an existing host algorithm config, or, for subclasses, with
 * their own class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedOptionConfigAlgorithmConfig extends OptionConfigAlgorithmConfig {

    public IgtSbxDocumentedOptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Fixes the algorithm class, title and logger title, so callers choose only the schema
        // version and host ID.
        this(schemaVersion, IgtSbxDocumentedOptionConfigAlgorithm.class, "IGT SBX Documented Option Config",
                "sbx-doc-option-config", hostId);
    }

    public IgtSbxDocumentedOptionConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bounded class parameter means only SBX option config algorithm subclasses can be named.
     */
    protected IgtSbxDocumentedOptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedOptionConfigAlgorithm> algorithmClass,
                                                          final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
