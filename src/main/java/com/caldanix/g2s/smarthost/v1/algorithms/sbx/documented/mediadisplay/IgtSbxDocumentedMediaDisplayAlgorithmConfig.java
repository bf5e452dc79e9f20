/*
 * Configuration for the media display algorithm. The public two-argument constructor fills in the
 * algorithm class, a display title and the logger title "media-display" for a given schema version
 * and host id. The copy constructor builds one from an existing HostAlgorithmConfig and passes on
 * the base class's checked exception.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedMediaDisplayAlgorithmConfig extends HostAlgorithmConfig {
    public IgtSbxDocumentedMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(
                schemaVersion,
                IgtSbxDocumentedMediaDisplayAlgorithm.class,
                "IGT SBX Documented Media Display", "media-display", hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedMediaDisplayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so a subclass can pass its own algorithm subclass and titles while reusing the
     * same base setup.
     */
    protected IgtSbxDocumentedMediaDisplayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxDocumentedMediaDisplayAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
