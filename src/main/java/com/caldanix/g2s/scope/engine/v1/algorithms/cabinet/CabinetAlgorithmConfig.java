package com.caldanix.g2s.scope.engine.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Standard CabinetAlgorithmConfig.
 * 
 *
 */
public class CabinetAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithmConfig {
    
    /**
     * Constructor which allows the hostId to be provided.
     * 
     * @param schemaVersion
     * @param algorithm
     * @param hostId
     */
    public CabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion,
        final Class<? extends CabinetAlgorithm> algorithm, final HostId hostId) {
        // The raw Class cast lets a subclass of this CabinetAlgorithm be passed where the base
        // config expects its own algorithm type; name "RGS Cabinet" and type "cabinet" are fixed.
        super(schemaVersion, (Class) algorithm, "RGS Cabinet", "cabinet", hostId);
    }
    
    /**
     * Constructor which allows the hostId to be provided.
     * 
     * @param schemaVersion
     * @param hostId
     */
    public CabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Defaults to this package's CabinetAlgorithm when no subclass is given.
        this(schemaVersion, CabinetAlgorithm.class, hostId);
    }
    
    /**
     * Constructs a config from an existing host algorithm config.
     * 
     * @param config
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     */
    public CabinetAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Builds from a generic host config; the base constructor throws
        // HostAlgorithmConfigException when the config cannot be used.
        super(config);
    }
}
