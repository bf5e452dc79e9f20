package com.caldanix.g2s.scope.engine.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.common.smartcard.services.strategies.SmartCardCacheStrategy;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration for the Smart Card algorithm.
 * 
 */
public final class SmartCardAlgorithmConfig extends
        com.caldanix.g2s.smarthost.v1.algorithms.smartcard.SmartCardAlgorithmConfig {

    /**
     * Instantiates an algorithm configuration.
     * 
     * @param schemaVersion
     *            the G2S schema version
     * @param hostId
     *            the host ID
     */
    public SmartCardAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // This passes SmartCardAlgorithm, the concrete class in this package, as the algorithm
        // class, together with a new SmartCardCacheStrategy for each configuration.
        super(schemaVersion, SmartCardAlgorithm.class, "RGS Smart Card", "smart-card", hostId,
                new SmartCardCacheStrategy());
    }

    /**
     * Instantiates a new algorithm configuration based on an existing configuration.
     * 
     * @param config
     *            the configuration
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     *             if the new configuration cannot be instantiated
     */
    public SmartCardAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // The copy constructor lets a stored generic configuration be rebuilt as this type; a
        // failure surfaces as HostAlgorithmConfigException and no partial object is returned.
        super(config);
    }

}
