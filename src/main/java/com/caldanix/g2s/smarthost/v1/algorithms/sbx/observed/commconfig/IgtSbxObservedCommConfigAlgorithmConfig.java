/*
 * Supplies the settings for the observed comm-config algorithm. The caller gives the schema
 * version and host id, and the algorithm class, display title and logger title are constants.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedCommConfigAlgorithmConfig extends CommConfigAlgorithmConfig {
    public IgtSbxObservedCommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Chains to the protected constructor so the class and both titles are fixed, and only
        // schema version and host id vary.
        this(schemaVersion, IgtSbxObservedCommConfigAlgorithm.class, "IGT SBX Observed Comm Config", "sbx-obs-comm-config", hostId);
    }

    /**
     * Lets a subclass substitute its own algorithm class and titles while reusing the same parent
     * setup.
     */
    protected IgtSbxObservedCommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxObservedCommConfigAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
