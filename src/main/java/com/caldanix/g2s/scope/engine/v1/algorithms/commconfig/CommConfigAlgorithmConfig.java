/*
 * Creates the RGS comm config algorithm config in one of three ways. A schema version and host id
 * fix the algorithm class to the RGS CommConfigAlgorithm with two set labels. It can also copy a
 * generic host config, or start from a host id and an algorithm definition, and these two may
 * throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class CommConfigAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithmConfig
{
    public CommConfigAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId)
    {
        super(schemaVersion, CommConfigAlgorithm.class, "RGS Comm Config", "comm-config", hostId);
    }

    public CommConfigAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }

    public CommConfigAlgorithmConfig(HostId hostId, AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException
    {
        super(hostId, algorithmDef);
    }
}
