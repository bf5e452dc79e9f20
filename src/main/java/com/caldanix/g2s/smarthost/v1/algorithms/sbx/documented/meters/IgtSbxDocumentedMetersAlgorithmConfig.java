/*
 * Configuration for the meters variant. The two-argument constructor supplies this variant's
 * algorithm class, a display title and the logger title "meters" for the given schema version and
 * host id. The copy constructor rebuilds it from any HostAlgorithmConfig and passes on the base's
 * checked exception.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedMetersAlgorithmConfig extends MetersAlgorithmConfig {
    public IgtSbxDocumentedMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(
            schemaVersion, IgtSbxDocumentedMetersAlgorithm.class, "IGT SBX Documented Meters", "meters", hostId);
    }

    public IgtSbxDocumentedMetersAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so subclasses can reuse the setup with their own algorithm class and titles.
     */
    protected IgtSbxDocumentedMetersAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxDocumentedMetersAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
