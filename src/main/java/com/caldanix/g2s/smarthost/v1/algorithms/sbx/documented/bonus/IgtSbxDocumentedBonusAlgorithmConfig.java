/*
 * Configuration for the documented bonus algorithm. The two-argument constructor fills in the
 * algorithm class, display title and logger title. The single-argument constructor hands an
 * existing config to the parent, which may reject it with HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedBonusAlgorithmConfig extends BonusAlgorithmConfig {
    public IgtSbxDocumentedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, IgtSbxDocumentedBonusAlgorithm.class, "IGT SBX Documented Bonus", "sbx-doc-bonus", hostId);
    }

    public IgtSbxDocumentedBonusAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Lets a subclass supply its own algorithm subclass and titles while reusing the parent setup.
     */
    protected IgtSbxDocumentedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedBonusAlgorithm> algorithmClass,
                                                   final String title, final String loggerTitle,
                                                   final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
