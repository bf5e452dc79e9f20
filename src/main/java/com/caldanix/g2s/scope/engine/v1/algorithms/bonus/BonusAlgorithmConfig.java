package com.caldanix.g2s.scope.engine.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Standard BonusAlgorithmConfig.
 * 
 *
 */
public class BonusAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig {
    
    /**
     * Constructor which allows the hostId to be provided.
     * 
     * @param schemaVersion
     * @param hostId
     */
    public BonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Ties this config to this package's BonusAlgorithm with the fixed name "RGS Bonus" and
        // type "bonus".
        super(schemaVersion, BonusAlgorithm.class, "RGS Bonus", "bonus", hostId);
    }
    
    /**
     * Constructor for public constructor construction compliance.
     * 
     * @param config
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     */
    public BonusAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Builds from a generic host config; the base constructor throws
        // HostAlgorithmConfigException when the config cannot be turned into a bonus config.
        super(config);
    }
}
