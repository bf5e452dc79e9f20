/*
 * Configuration for the documented SBX central algorithm that fixes the algorithm class, the
 * display title and the logger title. Only the schema version and host id come from the caller.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedCentralAlgorithmConfig extends CentralAlgorithmConfig {
    /**
     * Create default IGT Documented Central algorithm configuration
     * @param schemaVersion desired schema version
     * @param hostId on which to host the algorithm
     */
    public IgtSbxDocumentedCentralAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Unlike the cabinet and coin acceptor configurations, this one calls the parent
        // constructor directly instead of chaining through its own protected constructor. Both
        // routes end in the same parent call.
        super(schemaVersion,
                IgtSbxDocumentedCentralAlgorithm.class,
                "IGT SBX Documented Central",
                "sbx-doc-central",
                hostId);
    }

    /**
     * Open to subclasses, which may pass other titles; the type bound limits algorithmClass to
     * IgtSbxDocumentedCentralAlgorithm or a subclass of it.
     */
    protected IgtSbxDocumentedCentralAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                     Class<? extends IgtSbxDocumentedCentralAlgorithm> algorithmClass,
                                                     String algorithmTitle,
                                                     String loggerTitle,
                                                     HostId hostId) {
        super(schemaVersion, algorithmClass, algorithmTitle, loggerTitle, hostId);
    }
}
