package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration for the cabinet algorithm, holding the schema version, host, display title and
 * logger title.
 */
public class IgtSbxDocumentedCabinetAlgorithmConfig extends CabinetAlgorithmConfig {
    /**
     * Create default Cabinet algorithm configuration
     * @param schemaVersion desired schema version
     * @param hostId on which to host the algorithm
     */
    public IgtSbxDocumentedCabinetAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // The display title and logger title are fixed here, so callers supply only the schema
        // version and host.
        this(schemaVersion,
             IgtSbxDocumentedCabinetAlgorithm.class,
                "IGT SBX Documented Cabinet",
                "sbx-doc-cabinet",
                hostId);
    }

    /**
     * Create an algorithm configuration from another based on config state.
     * @param config serving as the initial configuration
     */
    public IgtSbxDocumentedCabinetAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Builds from an existing configuration's state; any HostAlgorithmConfigException from the
        // superclass reaches the caller unchanged.
        super(config);
    }

    /**
     * Protected so subclasses can pass their own algorithm class and titles.
     */
    protected IgtSbxDocumentedCabinetAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                            Class<? extends CabinetAlgorithm> algorithmClass,
                                            String algorithmTitle,
                                            String loggerTitle,
                                            HostId hostId) {
        super(schemaVersion, algorithmClass, algorithmTitle, loggerTitle, hostId);
    }
}
