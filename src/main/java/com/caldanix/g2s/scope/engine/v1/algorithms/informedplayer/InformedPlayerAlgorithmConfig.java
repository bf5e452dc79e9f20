/*
 * Informed player configuration. It fixes the algorithm class, the display title and the logger
 * title "g2s-ip", or copies an existing host configuration, which can throw.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class InformedPlayerAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerAlgorithmConfig {

    public InformedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super(schemaVersion, InformedPlayerAlgorithm.class, "RGS Informed Player", "g2s-ip", hostId);
    }

    public InformedPlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }
}
