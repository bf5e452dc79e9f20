/*
 * Configuration for the observed-central algorithm. The public constructor fixes the algorithm
 * class, display title and logger title, so callers supply only the schema version and host id.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central.IgtSbxObservedCentralAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedCentralAlgorithmConfig extends IgtSbxObservedCentralAlgorithmConfig {
    public RgsIgtSbxObservedCentralAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super(schemaVersion, RgsIgtSbxObservedCentralAlgorithm.class, "RGS IGT/SBX-Observed Central", "rgs-sbx-obs-central", hostId);
    }

    /**
     * The algorithm class is final, so the wildcard bound admits only that one class. The titles
     * pass to the parent unchanged.
     */
    protected RgsIgtSbxObservedCentralAlgorithmConfig(
            final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxObservedCentralAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
