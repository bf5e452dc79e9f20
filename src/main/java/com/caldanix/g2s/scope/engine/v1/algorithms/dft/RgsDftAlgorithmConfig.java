/*
 * Builds the configuration for the RGS DFT algorithm in one of two ways. Given a schema version
 * and host id, it fixes the algorithm class to RgsDftAlgorithm with its title and short name.
 * Otherwise it copies an existing host algorithm config, which may throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.dft.DftAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class RgsDftAlgorithmConfig extends DftAlgorithmConfig {

    public RgsDftAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion, final HostId hostId) {
        super(g2sSchemaVersion, RgsDftAlgorithm.class,
                "RGS DFT",
                "dft",
                hostId);
    }

    public RgsDftAlgorithmConfig(final HostAlgorithmConfig algorithmConfig)
                                    throws HostAlgorithmConfigException {
        super(algorithmConfig);
    }

}
