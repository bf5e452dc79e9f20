/*
 * Configuration for PlayerDemoAlgorithm. It can be built from a schema version and host id, copied
 * from another host algorithm config, or created from an algorithm definition, and each
 * constructor delegates to HostAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class PlayerDemoAlgorithmConfig extends HostAlgorithmConfig {

    public PlayerDemoAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Binds the config to PlayerDemoAlgorithm using fixed name strings, so only the schema
        // version and host id vary between instances.
        super(schemaVersion, PlayerDemoAlgorithm.class, "RBG Player Demo", "player-demo", hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public PlayerDemoAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    public PlayerDemoAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
        super(hostId, algorithmDef);
    }

}
