/*
 * Configuration for the observed coin-acceptor algorithm. The public constructor fills in the
 * algorithm class, display title and logger title, then chains to the protected one, which hands
 * all five values to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor.IgtSbxObservedCoinAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedCoinAcceptorAlgorithmConfig extends IgtSbxObservedCoinAcceptorAlgorithmConfig {
    public RgsIgtSbxObservedCoinAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, RgsIgtSbxObservedCoinAcceptorAlgorithm.class, "RGS IGT/SBX-Observed Coin Acceptor", "rgs-sbx-obs-coin-acceptor", hostId);
    }

    /**
     * The algorithm class is final, so the wildcard bound admits only that one class.
     */
    protected RgsIgtSbxObservedCoinAcceptorAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedCoinAcceptorAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
