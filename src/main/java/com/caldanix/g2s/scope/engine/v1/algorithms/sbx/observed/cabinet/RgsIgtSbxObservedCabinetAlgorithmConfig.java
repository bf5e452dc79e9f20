/*
 * Config for the observed cabinet algorithm that names which algorithm class to build and which
 * titles to use. The short constructor fills in fixed values, the copy constructor starts from a
 * generic config, and the protected one leaves the class and titles open for subclasses.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet.IgtSbxObservedCabinetAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedCabinetAlgorithmConfig extends IgtSbxObservedCabinetAlgorithmConfig {

    public RgsIgtSbxObservedCabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Passes the fixed algorithm class and titles straight to the parent constructor rather
        // than through this class's protected constructor.
        super(schemaVersion, RgsIgtSbxObservedCabinetAlgorithm.class, "RGS IGT/SBX Observed Cabinet", "rgs-sbx-obs-cabinet", hostId);
    }

    /**
     * Any HostAlgorithmConfigException thrown by the parent while copying the generic config
     * reaches the caller.
     */
    public RgsIgtSbxObservedCabinetAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    protected RgsIgtSbxObservedCabinetAlgorithmConfig(final G2SSchemaVersion schemaVersion,final Class<? extends RgsIgtSbxObservedCabinetAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
