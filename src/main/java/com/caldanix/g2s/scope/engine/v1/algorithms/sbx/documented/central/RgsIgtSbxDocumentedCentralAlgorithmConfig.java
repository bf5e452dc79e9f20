/*
 * Holds the settings for the RGS central algorithm. The public constructor fixes the algorithm
 * class, display title and logger title for a given schema version and host. The protected
 * constructor lets subclasses pass their own values, and both constructors hand everything to the
 * superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central.IgtSbxDocumentedCentralAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedCentralAlgorithmConfig extends IgtSbxDocumentedCentralAlgorithmConfig {

    /**
     * Calls the superclass directly with RgsIgtSbxDocumentedCentralAlgorithm and fixed title and
     * logger strings.
     */
    public RgsIgtSbxDocumentedCentralAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super(schemaVersion, RgsIgtSbxDocumentedCentralAlgorithm.class, "RGS IGT/SBX-Documented Central", "rgs-sbx-doc-central", hostId);
    }

    /**
     * The bounded class parameter restricts subclass configs to the RGS central algorithm or its
     * subtypes.
     */
    protected RgsIgtSbxDocumentedCentralAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                        final Class<? extends RgsIgtSbxDocumentedCentralAlgorithm> algorithmClass,
                                                        final String title,
                                                        final String loggerTitle,
                                                        final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
