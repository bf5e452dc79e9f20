package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration for the SBX documented hopper algorithm.
 */
public class IgtSbxDocumentedHopperAlgorithmConfig extends HopperAlgorithmConfig {

    public IgtSbxDocumentedHopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Like the handpay and ID reader configs, this passes IgtSbxDocumentedHopperAlgorithm
        // rather than the base HopperAlgorithm class, so the class recorded in the config is the
        // documented one.
        this(schemaVersion, IgtSbxDocumentedHopperAlgorithm.class, "IGT SBX Documented Hopper", "sbx-doc-hopper", hostId);
    }

    public IgtSbxDocumentedHopperAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so a subclass can supply its own algorithm class and titles.
     */
    protected IgtSbxDocumentedHopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends HopperAlgorithm> algorithmConfig, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
    }

}
