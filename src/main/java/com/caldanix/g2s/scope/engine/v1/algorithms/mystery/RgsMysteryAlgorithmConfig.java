/*
 * Configures the RGS mystery algorithm either from a schema version and host id or from an
 * existing host algorithm config; the parent MysteryAlgorithmConfig does all the work.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.mystery.MysteryAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsMysteryAlgorithmConfig extends MysteryAlgorithmConfig {

    public RgsMysteryAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Sets RgsMysteryAlgorithm as the class to build.
        super(schemaVersion, RgsMysteryAlgorithm.class, "RGS Mystery", "mystery", hostId);
    }

    public RgsMysteryAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }
}
