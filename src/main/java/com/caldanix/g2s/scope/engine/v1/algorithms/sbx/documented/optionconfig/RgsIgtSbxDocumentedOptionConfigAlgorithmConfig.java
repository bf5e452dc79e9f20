/*
 * Builds configuration for the RGS option-config algorithm, either from a schema version and host
 * id or from an existing HostAlgorithmConfig handed to the superclass. The public schema-version
 * constructor chains to the protected one, which forwards the algorithm class, titles and host id
 * to the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.optionconfig.IgtSbxDocumentedOptionConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedOptionConfigAlgorithmConfig extends IgtSbxDocumentedOptionConfigAlgorithmConfig {

    public RgsIgtSbxDocumentedOptionConfigAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Binds this config to RgsIgtSbxDocumentedOptionConfigAlgorithm with fixed display and
        // logger titles.
        this(schemaVersion, RgsIgtSbxDocumentedOptionConfigAlgorithm.class,
             "RGS IGT/SBX-Documented Option Config", "rgs-sbx-doc-option-config", hostId);
    }

    public RgsIgtSbxDocumentedOptionConfigAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Lets subclasses supply their own algorithm subclass and titles while reusing the same
     * superclass setup.
     */
    protected RgsIgtSbxDocumentedOptionConfigAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                             Class<? extends RgsIgtSbxDocumentedOptionConfigAlgorithm> algorithmClass,
                                                             String title, String loggerTitle, HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
