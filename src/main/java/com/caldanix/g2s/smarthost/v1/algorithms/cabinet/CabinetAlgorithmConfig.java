/*
 * Holds the cabinet algorithm's configuration. The public two-argument constructor fills in
 * CabinetAlgorithm as the algorithm class, with "Cabinet" and "cabinet" as titles. The copy
 * constructor rebuilds it from a generic host configuration. The protected constructor lets
 * subclasses supply their own algorithm class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class CabinetAlgorithmConfig extends HostAlgorithmConfig {
    public CabinetAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion, final HostId hostId) {
        this(g2sSchemaVersion, CabinetAlgorithm.class, "Cabinet", "cabinet", hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public CabinetAlgorithmConfig(final HostAlgorithmConfig originConfig) throws HostAlgorithmConfigException {
        super(originConfig);
    }

    protected CabinetAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion, final Class<? extends CabinetAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(g2sSchemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
