package com.caldanix.g2s.scope.engine.v1.algorithms.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * The configuration of the WAT algorithm
 */
public class WatAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithmConfig {
    //--------------------------------------------------------------------------------------------//
    // Constructor                                                                                //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructs a configuration for the algorithm
     * @param g2sProtocolVersion The version of the g2s protocol supported by this algorithm
     * @param hostId The id of the host this algorithm is being run under
     */
    public WatAlgorithmConfig(final G2SSchemaVersion g2sProtocolVersion, final HostId hostId) {
        // WatAlgorithm.class makes instances built from this config use the RGS WAT subclass. Its
        // short name is "wat".
        super(g2sProtocolVersion, WatAlgorithm.class, "RGS WAT", "wat", hostId);

    }

    /**
     * This conversion constructor comes from a generic host config. It fails with
     * HostAlgorithmConfigException when the parent rejects the source.
     */
    public WatAlgorithmConfig(final HostAlgorithmConfig from)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(from);
    }

}
