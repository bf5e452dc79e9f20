/*
 * Builds the configuration for this package's download algorithm. It has the same simple name as
 * its library superclass, so it extends that class by full name. The public constructor fixes the
 * algorithm class to the local DownloadAlgorithm with its title and short name; the copying
 * constructor may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class DownloadAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithmConfig {

    public DownloadAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion,
                                   final HostId hostId) {
        super(g2sSchemaVersion, DownloadAlgorithm.class, "RGS Download", "download", hostId);
    }

    public DownloadAlgorithmConfig(final HostAlgorithmConfig hostAlgorithmConfig) throws HostAlgorithmConfigException {
        super(hostAlgorithmConfig);
    }

    /**
     * Lets subclasses choose their own titles, but the parameter type still limits the algorithm
     * class to this package's DownloadAlgorithm.
     */
    protected DownloadAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion,
                                      final Class<DownloadAlgorithm> algorithmClass,
                                      final String algorithmTitle,
                                      final String loggerTitle,
                                      final HostId hostId) {
        super(g2sSchemaVersion, algorithmClass, algorithmTitle, loggerTitle, hostId);
    }
}
