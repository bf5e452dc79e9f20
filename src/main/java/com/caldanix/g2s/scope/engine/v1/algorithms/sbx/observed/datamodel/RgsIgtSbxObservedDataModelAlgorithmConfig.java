/*
 * Configuration for the observed data model algorithm. It can be built from a schema version and
 * host id with a fixed class and titles, copied from a HostAlgorithmConfig, or built through a
 * protected form for subclasses.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedDataModelAlgorithmConfig extends RgsDataModelAlgorithmConfig {
    public RgsIgtSbxObservedDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Chains to the protected constructor rather than the parent, so all construction from
        // explicit values goes through one path.
        this(schemaVersion, RgsIgtSbxObservedDataModelAlgorithm.class, "RGS IGT/SBX-Observed Data Model", "rgs-sbx-obs-data-model", hostId);
    }

    /**
     * A HostAlgorithmConfigException from the parent's copy reaches the caller unchanged.
     */
    public RgsIgtSbxObservedDataModelAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    protected RgsIgtSbxObservedDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedDataModelAlgorithm> algorithmClass, final String title,
                                                        final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
