/*
 * Holds the settings for the RGS coin acceptor algorithm. The public constructor fixes the
 * algorithm class, display title and logger title by delegating to the protected constructor,
 * which passes them to the superclass and lets subclasses supply their own values.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.coinacceptor.IgtSbxDocumentedCoinAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedCoinAcceptorAlgorithmConfig extends IgtSbxDocumentedCoinAcceptorAlgorithmConfig {

    /**
     * Delegates to the protected constructor with RgsIgtSbxDocumentedCoinAcceptorAlgorithm and
     * fixed title and logger strings.
     */
    public RgsIgtSbxDocumentedCoinAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, RgsIgtSbxDocumentedCoinAcceptorAlgorithm.class, "RGS IGT/SBX-Documented Coin Acceptor", "rgs-sbx-doc-coin-acceptor", hostId);
    }

    /**
     * The bounded class parameter keeps subclass configs tied to the RGS coin acceptor algorithm
     * or a subtype of it.
     */
    protected RgsIgtSbxDocumentedCoinAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                             final Class<? extends RgsIgtSbxDocumentedCoinAcceptorAlgorithm> algorithmClass,
                                                             final String title,
                                                             final String loggerTitle,
                                                             final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
