/*
 * Configuration for the observed communications algorithm. It is created either from a schema
 * version and host id with a fixed class and titles, or by copying an existing HostAlgorithmConfig
 * through the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications.IgtSbxObservedCommunicationsAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedCommunicationsAlgorithmConfig extends IgtSbxObservedCommunicationsAlgorithmConfig {
    public RgsIgtSbxObservedCommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super(
                schemaVersion,
                RgsIgtSbxObservedCommunicationsAlgorithm.class,
                "RGS IGT/SBX-Observed Communications",
                "rgs-sbx-obs-communications",
                hostId);
    }

    /**
     * Copy construction is left to the parent; a HostAlgorithmConfigException it raises reaches
     * the caller unchanged.
     */
    public RgsIgtSbxObservedCommunicationsAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Constructor for subclasses. The algorithm class is final, so the bound admits only that one
     * class.
     */
    protected RgsIgtSbxObservedCommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedCommunicationsAlgorithm> algorithmClass, final String title,
                                                             final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
