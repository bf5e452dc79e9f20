/*
 * Builds configuration for the RGS player algorithm, either from a schema version and host id or
 * from an existing HostAlgorithmConfig handed to the superclass. The public schema-version
 * constructor chains to the protected one, which forwards the algorithm class, titles and host id
 * to the superclass; subclasses can use that constructor to bind a different algorithm class.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player.IgtSbxDocumentedPlayerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedPlayerAlgorithmConfig extends IgtSbxDocumentedPlayerAlgorithmConfig {

    public RgsIgtSbxDocumentedPlayerAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Binds this config to RgsIgtSbxDocumentedPlayerAlgorithm with fixed display and logger
        // titles.
        this(schemaVersion, RgsIgtSbxDocumentedPlayerAlgorithm.class,
             "RGS IGT/SBX-Documented Player", "rgs-sbx-doc-player", hostId);
    }

    public RgsIgtSbxDocumentedPlayerAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    protected RgsIgtSbxDocumentedPlayerAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                       Class<? extends RgsIgtSbxDocumentedPlayerAlgorithm> algorithmClass,
                                                       String title, String loggerTitle, HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
