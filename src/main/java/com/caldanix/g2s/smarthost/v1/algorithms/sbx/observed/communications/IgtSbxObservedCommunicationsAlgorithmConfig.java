/*
 * Builds the configuration for the observed communications algorithm in one of two ways. It can
 * take a schema version and host id with a fixed class and fixed titles, or it can convert an
 * existing generic host algorithm config.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedCommunicationsAlgorithmConfig extends CommunicationsAlgorithmConfig {
    public IgtSbxObservedCommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Pins the algorithm class, display title and logger title, so callers only choose schema
        // version and host id.
        this(schemaVersion, IgtSbxObservedCommunicationsAlgorithm.class, "IGT SBX Observed Communications", "sbx-obs-communications", hostId);
    }

    /**
     * Builds from a generic config, and any HostAlgorithmConfigException raised by the parent
     * while doing so propagates unchanged to the caller.
     */
    public IgtSbxObservedCommunicationsAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so subclasses can supply their own algorithm class and titles.
     */
    protected IgtSbxObservedCommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxObservedCommunicationsAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
