/*
 * Configuration for the observed comm-config algorithm. The public constructor fills in the
 * algorithm class, display title and logger title, then chains to the protected one, which hands
 * all five values to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.commconfig.IgtSbxObservedCommConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedCommConfigAlgorithmConfig extends IgtSbxObservedCommConfigAlgorithmConfig {
    public RgsIgtSbxObservedCommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, RgsIgtSbxObservedCommConfigAlgorithm.class, "RGS IGT/SBX-Observed Comm Config", "rgs-sbx-obs-comm-config", hostId);
    }

    /**
     * The algorithm class is final, so the wildcard bound admits only that one class.
     */
    protected RgsIgtSbxObservedCommConfigAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedCommConfigAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
