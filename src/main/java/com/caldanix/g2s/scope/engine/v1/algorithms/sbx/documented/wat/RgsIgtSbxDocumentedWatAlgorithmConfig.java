/*
 * Config for the documented WAT algorithm that names which algorithm class to build and which
 * titles to use. The short constructor fills in fixed values, the copy constructor starts from a
 * generic config, and the protected one leaves the class and titles open for subclasses.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat.IgtSbxDocumentedWatAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedWatAlgorithmConfig extends IgtSbxDocumentedWatAlgorithmConfig {

    public RgsIgtSbxDocumentedWatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Fixes the algorithm class, display title and logger title, so only the schema version
        // and host id vary.
        this(schemaVersion, RgsIgtSbxDocumentedWatAlgorithm.class, "RGS IGT/SBX-Documented WAT", "rgs-sbx-doc-wat", hostId);
    }

    /**
     * Any HostAlgorithmConfigException thrown by the parent while copying the generic config
     * reaches the caller.
     */
    public RgsIgtSbxDocumentedWatAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The wildcard bound keeps any supplied class within the RGS WAT algorithm type.
     */
    protected RgsIgtSbxDocumentedWatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedWatAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
