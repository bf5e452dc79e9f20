/*
 * Builds the RGS communications config in one of three ways: from a schema version, host id and
 * algorithm class; from just a schema version and host id, which uses CommunicationsAlgorithm; or
 * by copying a generic host config, which may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class CommunicationsAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig
{
    /**
     * CommunicationsAlgorithm is final, so CommunicationsAlgorithm.class is the only class this
     * parameter can take.
     */
    public CommunicationsAlgorithmConfig(
        G2SSchemaVersion schemaVersion,
        Class<? extends CommunicationsAlgorithm> algorithmClass,
        HostId hostId)
    {
        super(schemaVersion, algorithmClass, "RGS Communications", "communications", hostId);
    }
    public CommunicationsAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId)
    {
        this(schemaVersion, CommunicationsAlgorithm.class, hostId);
    }

    public CommunicationsAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }
}
