/*
 * Supplies the settings for the RGS bonus algorithm. The public schema and host constructor fixes
 * which algorithm class runs, plus its display title and logger title. A second public constructor
 * builds the settings from an existing host algorithm config, and a protected constructor lets
 * subclasses choose all of these values.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus.IgtSbxDocumentedBonusAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Configuration of an RGS IGT/SBX-Documented Bonus algorithm
 */
public class RgsIgtSbxDocumentedBonusAlgorithmConfig extends IgtSbxDocumentedBonusAlgorithmConfig {

    /**
     * Delegates to the protected constructor with RgsIgtSbxDocumentedBonusAlgorithm as the
     * algorithm class and fixed title and logger strings.
     */
    public RgsIgtSbxDocumentedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, RgsIgtSbxDocumentedBonusAlgorithm.class, "RGS IGT/SBX-Documented Bonus", "rgs-sbx-doc-bonus", hostId);
    }

    /**
     * Builds from a general host algorithm config and propagates HostAlgorithmConfigException from
     * the superclass constructor.
     */
    public RgsIgtSbxDocumentedBonusAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The class parameter must extend the RGS bonus algorithm, so a subclass config can only name
     * that algorithm or one of its subtypes.
     */
    protected RgsIgtSbxDocumentedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                      final Class<? extends RgsIgtSbxDocumentedBonusAlgorithm> algorithmClass,
                                                      final String title,
                                                      final String loggerTitle,
                                                      final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
