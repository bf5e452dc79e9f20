/*
 * Holds the settings for the RGS cabinet algorithm. The public schema and host constructor fixes
 * the algorithm class, display title and logger title, and passes them straight to the superclass.
 * Another constructor rebuilds the settings from a host algorithm config, and a protected
 * constructor lets subclasses supply their own values.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet.IgtSbxDocumentedCabinetAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration data for a RgsIgtSbxDocumentedCabinetAlgorithm
 */
public class RgsIgtSbxDocumentedCabinetAlgorithmConfig extends IgtSbxDocumentedCabinetAlgorithmConfig {

    /**
     * Calls the superclass directly with RgsIgtSbxDocumentedCabinetAlgorithm and fixed title and
     * logger strings, rather than going through the protected constructor.
     */
    public RgsIgtSbxDocumentedCabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super(schemaVersion, RgsIgtSbxDocumentedCabinetAlgorithm.class, "RGS IGT/SBX Documented Cabinet", "rgs-sbx-doc-cabinet", hostId);
    }

    /**
     * Builds from an existing host algorithm config and propagates HostAlgorithmConfigException
     * from the superclass.
     */
    public RgsIgtSbxDocumentedCabinetAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {

        super(config);
    }

    /**
     * The bounded class parameter keeps subclass configs tied to the RGS cabinet algorithm or a
     * subtype of it.
     */
    protected RgsIgtSbxDocumentedCabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                        final Class<? extends RgsIgtSbxDocumentedCabinetAlgorithm> algorithmClass,
                                                        final String title,
                                                        final String loggerTitle,
                                                        final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
