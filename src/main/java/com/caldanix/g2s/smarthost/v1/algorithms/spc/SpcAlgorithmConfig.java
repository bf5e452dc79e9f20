/*
 * Configuration for the SPC host algorithm, with no settings beyond the base class. The public
 * constructor fills in SpcAlgorithm as the algorithm class with the titles "SPC" and "spc". The
 * copy constructor lets a generic config be rebuilt for this algorithm by reflection.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class SpcAlgorithmConfig extends HostAlgorithmConfig {

    public SpcAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, SpcAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public SpcAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * algorithmConfig holds the algorithm class to run, which lets a subclass of SpcAlgorithm
     * reuse the default titles.
     */
    protected SpcAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends SpcAlgorithm> algorithmConfig, final HostId hostId) {
        this(schemaVersion, algorithmConfig, "SPC", "spc", hostId);
    }

    protected SpcAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                 final Class<? extends SpcAlgorithm> algorithmConfig,
                                 final String title,
                                 final String loggerTitle,
                                 final HostId hostId) {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
    }
}
