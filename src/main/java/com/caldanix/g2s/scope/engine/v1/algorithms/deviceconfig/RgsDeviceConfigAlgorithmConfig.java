/*
 * Builds the configuration for the RGS device-config algorithm in one of three ways: from a schema
 * version and host id with fixed defaults, by copying an existing host algorithm config, or from a
 * host id and an algorithm definition. The last two pass on any HostAlgorithmConfigException
 * thrown by the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig.DeviceConfigAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsDeviceConfigAlgorithmConfig extends DeviceConfigAlgorithmConfig {

    public RgsDeviceConfigAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion,
                                            final HostId hostId) {
        // Fixes the algorithm class to RgsDeviceConfigAlgorithm along with its two name strings,
        // so only the schema version and host id vary between instances.
        super(g2sSchemaVersion, RgsDeviceConfigAlgorithm.class,
                "RGS Device Config",
                "dev-config",
                hostId);
    }

    public RgsDeviceConfigAlgorithmConfig(final HostAlgorithmConfig algorithmConfig)
                                            throws HostAlgorithmConfigException {
        super(algorithmConfig);
    }

    public RgsDeviceConfigAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDefinition)
                                            throws HostAlgorithmConfigException {
        super(hostId, algorithmDefinition);
    }
}
