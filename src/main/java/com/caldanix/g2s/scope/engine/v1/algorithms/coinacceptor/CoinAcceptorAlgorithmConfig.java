/*
 * Builds the RGS coin acceptor algorithm config in one of two ways. From a schema version and host
 * id, it fixes the algorithm class to the RGS CoinAcceptorAlgorithm with two set labels. Otherwise
 * it copies a generic host config, which may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class CoinAcceptorAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithmConfig
{
    public CoinAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId)
    {
        super(schemaVersion, CoinAcceptorAlgorithm.class, "RGS Coin Acceptor", "coin-acceptor", hostId);
    }

    public CoinAcceptorAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }
}
