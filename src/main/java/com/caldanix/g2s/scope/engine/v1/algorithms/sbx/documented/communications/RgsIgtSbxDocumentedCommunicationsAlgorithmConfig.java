/*
 * Describes the communications algorithm to the host. It is built either from a schema version and
 * host id with a fixed class and titles, or by converting an existing generic host algorithm
 * config.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications.IgtSbxDocumentedCommunicationsAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedCommunicationsAlgorithmConfig
        extends IgtSbxDocumentedCommunicationsAlgorithmConfig {

    public RgsIgtSbxDocumentedCommunicationsAlgorithmConfig(final G2SSchemaVersion schemaVersion,
            final HostId hostId) {
        super(schemaVersion, RgsIgtSbxDocumentedCommunicationsAlgorithm.class,
                "RGS IGT/SBX-Documented Communications", "rgs-sbx-doc-communications",
                hostId);
    }

    /**
     * Any HostAlgorithmConfigException raised by the parent while reading the given config
     * propagates unchanged to the caller.
     */
    public RgsIgtSbxDocumentedCommunicationsAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Lets subclasses name their own algorithm subclass and titles; the public constructor above
     * calls the parent directly rather than routing through here.
     */
    protected RgsIgtSbxDocumentedCommunicationsAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedCommunicationsAlgorithm> algorithmClass,
            final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);
    }

}
