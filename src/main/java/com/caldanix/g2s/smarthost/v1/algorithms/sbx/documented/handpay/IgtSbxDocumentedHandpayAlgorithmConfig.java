package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedHandpayAlgorithmConfig extends HandpayAlgorithmConfig {

    public IgtSbxDocumentedHandpayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Only the schema version and host id vary here. The algorithm class, display title and
        // logger title are fixed, and the class ties this config to
        // IgtSbxDocumentedHandpayAlgorithm.
        this(schemaVersion, IgtSbxDocumentedHandpayAlgorithm.class, "IGT SBX Documented Handpay", "sbx-doc-handpay", hostId);
    }

    /**
     * Builds from an existing generic host config; the superclass may reject it with
     * HostAlgorithmConfigException.
     */
    public IgtSbxDocumentedHandpayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so subclasses can supply their own class, title and logger title; the bound limits
     * the class to this algorithm or its subtypes.
     */
    protected IgtSbxDocumentedHandpayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedHandpayAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
