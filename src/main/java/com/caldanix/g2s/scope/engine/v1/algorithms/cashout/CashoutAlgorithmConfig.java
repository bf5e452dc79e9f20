/*
 * Builds the config for the RGS cashout algorithm in one of two ways. From a schema version and
 * host id, it binds the config to the RGS CashoutAlgorithm class and two fixed labels. Otherwise
 * it copies a generic host algorithm config, which may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.cashout;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration for the cashout algorithm on RGS EGMs.
 * 
 */
public class CashoutAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.cashout.CashoutAlgorithmConfig
{
    public CashoutAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId)
    {
        super(schemaVersion, CashoutAlgorithm.class, "RGS Cashout", "cashout", hostId);
    }

    public CashoutAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }
}
