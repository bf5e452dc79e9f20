/*
 * Sets up the GAT algorithm config for the IGT SBX documented variant by handing
 * GatAlgorithmConfig an algorithm class, a display title and a logger title. The public
 * schema-and-host constructor fixes all three, the HostAlgorithmConfig constructor leaves them to
 * the base class, and the protected one lets subclasses choose them.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedGatAlgorithmConfig extends GatAlgorithmConfig {

    /**
     * Here "IGT SBX Documented GAT" is the display title and "sbx-doc-gat" the shorter logger
     * title.
     */
    public IgtSbxDocumentedGatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // The algorithm class passed here is the documented subclass IgtSbxDocumentedGatAlgorithm.
        super(schemaVersion, IgtSbxDocumentedGatAlgorithm.class, "IGT SBX Documented GAT", "sbx-doc-gat", hostId);
    }

    /**
     * Builds from a generic host config. It can throw when that config does not fit a GAT config.
     */
    public IgtSbxDocumentedGatAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Subclasses call this to supply their own GatAlgorithmImpl class and both titles, with the
     * schema version and host id passed on to the base unchanged.
     */
    protected IgtSbxDocumentedGatAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                 final Class<? extends GatAlgorithmImpl> algorithmClass,
                                                 final String title,
                                                 final String loggerTitle,
                                                 final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
