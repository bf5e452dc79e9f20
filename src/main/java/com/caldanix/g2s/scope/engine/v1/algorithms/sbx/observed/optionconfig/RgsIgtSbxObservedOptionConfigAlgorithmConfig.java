/*
 * Configuration for the option config algorithm that sets the algorithm class, a display title and
 * a logger title for the inherited config. It is built either from a schema version and host with
 * those fixed values, or from an existing HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.optionconfig.IgtSbxObservedOptionConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedOptionConfigAlgorithmConfig extends IgtSbxObservedOptionConfigAlgorithmConfig {

    public RgsIgtSbxObservedOptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Delegates to the protected constructor, so subclasses and this path reach the superclass
        // through one constructor.
        this(schemaVersion, RgsIgtSbxObservedOptionConfigAlgorithm.class, "RGS IGT/SBX-Observed Option Config", "rgs-sbx-obs-option-config", hostId);
    }

    /**
     * Any HostAlgorithmConfigException raised while the superclass reads the given config reaches
     * the caller unchanged.
     */
    public RgsIgtSbxObservedOptionConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bound allows only the final algorithm class itself, so a subclass may vary the titles
     * but not the algorithm.
     */
    protected RgsIgtSbxObservedOptionConfigAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedOptionConfigAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId
    ) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
