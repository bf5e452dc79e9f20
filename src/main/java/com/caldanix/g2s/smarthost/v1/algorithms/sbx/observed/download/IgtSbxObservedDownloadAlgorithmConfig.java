/*
 * Holds configuration for the observed download algorithm. It is either built from a schema
 * version and host id with a fixed algorithm class and titles, or derived from an existing generic
 * host algorithm config.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedDownloadAlgorithmConfig extends DownloadAlgorithmConfig {
    /**
     * Calls the parent directly with the fixed class, title and logger title rather than chaining
     * through the protected constructor. The parent receives the same arguments either way.
     */
    public IgtSbxObservedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    ) {
        super(
                schemaVersion,
                IgtSbxObservedDownloadAlgorithm.class,
                "IGT SBX Observed Download",
                "sbx-obs-download",
                hostId
        );
    }

    /**
     * Converts a generic host config. The parent may throw HostAlgorithmConfigException, which is
     * passed on to the caller.
     */
    public IgtSbxObservedDownloadAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Available to subclasses that need a different algorithm class or different titles.
     */
    protected IgtSbxObservedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxObservedDownloadAlgorithm> clazz,
            final String title,
            final String loggerTitle,
            final HostId hostId
    ) {
        super(schemaVersion, clazz, title, loggerTitle, hostId);
    }
}
