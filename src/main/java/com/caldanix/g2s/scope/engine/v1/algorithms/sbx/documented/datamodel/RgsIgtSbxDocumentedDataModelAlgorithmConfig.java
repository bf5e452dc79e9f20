/*
 * Describes the data-model algorithm to the host. It is built either from a schema version and
 * host id with a fixed class and titles, or by converting a generic host algorithm config.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.datamodel;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedDataModelAlgorithmConfig
        extends RgsDataModelAlgorithmConfig

{

    public RgsIgtSbxDocumentedDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final HostId hostId) {
        this(schemaVersion, RgsIgtSbxDocumentedDataModelAlgorithm.class,
                "RGS IGT/SBX-Documented Data Model", "rgs-sbx-doc-data-model", hostId);
    }

    /**
     * A HostAlgorithmConfigException from the parent's conversion is passed on to the caller.
     */
    public RgsIgtSbxDocumentedDataModelAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Subclasses supply their own algorithm subclass and titles; no raw cast is needed here, since
     * the parent accepts this bounded class type as is.
     */
    protected RgsIgtSbxDocumentedDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedDataModelAlgorithm> algorithmClass,
            final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
