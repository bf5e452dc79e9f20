/*
 * Config for the observed bonus algorithm that names which algorithm class to build and which
 * titles to use. The short constructor fills in fixed values, the copy constructor starts from a
 * generic config, and the protected one leaves the class and titles open.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus.IgtSbxObservedBonusAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedBonusAlgorithmConfig extends IgtSbxObservedBonusAlgorithmConfig {

    public RgsIgtSbxObservedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Fixes the algorithm class, display title and logger title, so callers supply only the
        // schema version and host id.
        this(schemaVersion, RgsIgtSbxObservedBonusAlgorithm.class, "RGS IGT/SBX-Observed Bonus", "rgs-sbx-obs-bonus", hostId);
    }

    /**
     * Any HostAlgorithmConfigException thrown by the parent while copying the generic config is
     * passed on.
     */
    public RgsIgtSbxObservedBonusAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bounded wildcard lets subclasses pass their own algorithm subclass within the RGS bonus
     * algorithm type.
     */
    protected RgsIgtSbxObservedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxObservedBonusAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
