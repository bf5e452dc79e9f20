/*
 * Configuration for the player algorithm that supplies the algorithm class, a display title and a
 * logger title to the inherited config. It is built either from a schema version and host with
 * those fixed values, or from an existing HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player.IgtSbxObservedPlayerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedPlayerAlgorithmConfig extends IgtSbxObservedPlayerAlgorithmConfig {

    public RgsIgtSbxObservedPlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Routes through the protected constructor, so the fixed class and titles reach the
        // superclass with the given schema version and host.
        this(schemaVersion, RgsIgtSbxObservedPlayerAlgorithm.class, "RGS IGT/SBX-Observed Player", "rgs-sbx-obs-player", hostId);
    }

    /**
     * Any HostAlgorithmConfigException from the superclass propagates to the caller, as nothing
     * here catches it.
     */
    public RgsIgtSbxObservedPlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bound allows only the final player algorithm class itself.
     */
    protected RgsIgtSbxObservedPlayerAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedPlayerAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId
    ) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
