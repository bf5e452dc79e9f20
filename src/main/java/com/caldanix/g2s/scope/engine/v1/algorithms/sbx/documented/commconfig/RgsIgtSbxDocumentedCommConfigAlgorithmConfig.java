/*
 * Describes the comm-config algorithm to the host. The public constructor fixes the algorithm
 * class, display title and logger title, while the protected constructor lets subclasses supply
 * their own algorithm class and titles.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.commconfig.IgtSbxDocumentedCommConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedCommConfigAlgorithmConfig
        extends IgtSbxDocumentedCommConfigAlgorithmConfig {

    public RgsIgtSbxDocumentedCommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final HostId hostId) {
        this(schemaVersion, RgsIgtSbxDocumentedCommConfigAlgorithm.class,
                "RGS IGT/SBX-Documented Comm Config", "rgs-sbx-doc-comm-config",
                hostId);
    }

    protected RgsIgtSbxDocumentedCommConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedCommConfigAlgorithm> algorithmClass,
            final String title, final String loggerTitle, final HostId hostId) {
        // The raw Class cast drops the generic bound, so the subtype-restricted class is handed to
        // the parent unchecked.
        super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);
    }
}
