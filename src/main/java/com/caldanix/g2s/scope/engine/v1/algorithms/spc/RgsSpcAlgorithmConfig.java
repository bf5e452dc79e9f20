package com.caldanix.g2s.scope.engine.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.spc.SpcAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.spc.SpcAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * SPC algorithm configuration.
 * <p>
 * 
 * @see SpcAlgorithmConfig
 * @see SpcAlgorithm
 */
public final class RgsSpcAlgorithmConfig extends SpcAlgorithmConfig {

    /**
     * Instantiates a new algorithm config.
     * 
     * @param schemaVersion
     *            the G2S schema version
     * @param hostId
     *            the host ID
     */
    public RgsSpcAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // The base SpcAlgorithm class, not RgsSpcAlgorithm, is passed as the algorithm class, so
        // an instance created from this configuration is an SpcAlgorithm. The smart-card and
        // startup configurations pass their own concrete classes instead.
        super(schemaVersion, SpcAlgorithm.class, "RGS SPC", "spc", hostId);
    }

    /**
     * Instantiates an algorithm configuration based on an existing configuration. Used during deserialization of the
     * algorithm configuration.
     * 
     * @param config
     *            the original configuration
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     *             if the new configuration cannot be instantiated
     */
    public RgsSpcAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Any failure in rebuilding from an existing configuration is left to the base
        // constructor, which throws HostAlgorithmConfigException.
        super(config);
    }

}
