/*
 * Holds the configuration for the Device Config algorithm. It can be built from a schema version
 * and host id, copied from another HostAlgorithmConfig, or built from an algorithm definition, and
 * every path ends in a superclass constructor.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.deviceconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class DeviceConfigAlgorithmConfig extends HostAlgorithmConfig {

    // ============================================================================================
    // Construction & Configuration.
    // ============================================================================================

    public DeviceConfigAlgorithmConfig(G2SSchemaVersion version, HostId hostId) {
        // Fixes the algorithm class to DeviceConfigAlgorithm and lets the next constructor add the
        // default titles.
        this(version, DeviceConfigAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public DeviceConfigAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        // Copies from a generic config and passes on any HostAlgorithmConfigException that the
        // superclass constructor throws.
        super(config);
    }

    public DeviceConfigAlgorithmConfig(HostId hostId, AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
        super(hostId, algorithmDef);
    }
    
    protected DeviceConfigAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends DeviceConfigAlgorithm> algorithmClass, HostId hostId) {
        // Supplies the title "Device Config" and the logger title "device-config", so a subclass
        // that passes only its own algorithm class keeps these titles unless it uses the
        // five-argument form.
        this(schemaVersion, algorithmClass, "Device Config", "device-config", hostId);
    }

    protected DeviceConfigAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends DeviceConfigAlgorithm> algorithmClass, String algorithmTitle, String loggerTitle, HostId hostId) {
        super(schemaVersion, algorithmClass, algorithmTitle, loggerTitle, hostId);
    }
}
