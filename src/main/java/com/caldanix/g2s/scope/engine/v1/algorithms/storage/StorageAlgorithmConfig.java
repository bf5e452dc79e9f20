package com.caldanix.g2s.scope.engine.v1.algorithms.storage;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * The configuration of the storage algorithm
 */
public class StorageAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructs a configuration for the algorithm
     * @param g2sProtocolVersion The version of the g2s protocol supported by this algorithm
     * @param hostId The id of the host this algorithm is being run under
     */
    public StorageAlgorithmConfig(final G2SSchemaVersion g2sProtocolVersion, final HostId hostId) {
        // StorageAlgorithm.class here names this package's subclass. Building from this config
        // therefore creates the RGS variant, through the constructor marked
        // NewInstanceConstructor. The two strings are a display name and a short name, "storage",
        // and they should stay distinct from the voucher and wat configs.
        super(g2sProtocolVersion, StorageAlgorithm.class, "RGS Storage", "storage", hostId);
    }
}
