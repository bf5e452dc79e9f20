/*
 * Media display configuration that takes its fields from the documented SBX media display
 * configuration. The public constructor fixes the algorithm class and titles, and passes them
 * through the protected constructor. A second constructor copies an existing host configuration,
 * which can throw.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mediadisplay;

import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay.RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsMediaDisplayAlgorithmConfig extends RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig {

    public RgsMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, RgsMediaDisplayAlgorithm.class, "RGS IGT/GSA Media Display", "igt-media-display", hostId);
    }

    public RgsMediaDisplayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The class bound limits the algorithm type to RgsMediaDisplayAlgorithm or its subtypes.
     */
    protected RgsMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsMediaDisplayAlgorithm> algorithmClass,
                                             final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
