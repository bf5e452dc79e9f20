/*
 * Config for the option-config algorithm, with two ways to build it. The schema-version
 * constructor fixes OptionConfigAlgorithm as the class along with two name strings. The other
 * builds from an existing HostAlgorithmConfig through the base class and can throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class OptionConfigAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithmConfig
{
    public OptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        super(schemaVersion, OptionConfigAlgorithm.class, "RGS Option Config", "option-config", hostId);
    }

    public OptionConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }
}
