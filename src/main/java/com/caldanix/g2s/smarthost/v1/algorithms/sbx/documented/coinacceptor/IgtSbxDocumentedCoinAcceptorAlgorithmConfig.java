/*
 * Configuration for the documented SBX coin acceptor algorithm that fixes the algorithm class, the
 * display title and the logger title. Callers choose only the schema version and host id.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedCoinAcceptorAlgorithmConfig extends CoinAcceptorAlgorithmConfig {
    /**
     * Create default IGT Documented Coin Acceptor algorithm configuration
     * @param schemaVersion desired schema version
     * @param hostId on which to host the algorithm
     */
    public IgtSbxDocumentedCoinAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Chains to the protected constructor with this algorithm's class and the fixed titles, so
        // only schema version and host id vary between instances.
        this(schemaVersion,
                IgtSbxDocumentedCoinAcceptorAlgorithm.class,
                "IGT SBX Documented Coin Acceptor",
                "sbx-doc-coin-acceptor",
                hostId);
    }

    /**
     * Open to subclasses; the type bound accepts only IgtSbxDocumentedCoinAcceptorAlgorithm or its
     * subclasses as algorithmClass.
     */
    protected IgtSbxDocumentedCoinAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                          Class<? extends IgtSbxDocumentedCoinAcceptorAlgorithm> algorithmClass,
                                                          String algorithmTitle, String loggerTitle,
                                                          HostId hostId) {
        super(schemaVersion, algorithmClass, algorithmTitle, loggerTitle, hostId);
    }
}
