/*
 * Config for the progressive algorithm, with three ways to build it. It can be built from a schema
 * version and host ID, fixing ProgressiveAlgorithm as the class along with two name strings. It
 * can also be built from an existing HostAlgorithmConfig, or from a host ID and an
 * AlgorithmDefinition. The last two can throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class ProgressiveAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithmConfig
{
    public ProgressiveAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        super(schemaVersion, ProgressiveAlgorithm.class, "RGS Progressive", "progressive", hostId);
    }

    public ProgressiveAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }

    public ProgressiveAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException
    {
        super(hostId, algorithmDef);
    }

}
