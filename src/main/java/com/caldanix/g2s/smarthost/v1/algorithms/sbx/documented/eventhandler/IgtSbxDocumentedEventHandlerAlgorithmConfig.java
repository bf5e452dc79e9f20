/*
 * Configuration for the documented event handler algorithm. The public constructors either fill in
 * a fixed algorithm class, title and logger title, or copy an existing host algorithm
 * configuration.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedEventHandlerAlgorithmConfig extends EventHandlerAlgorithmConfig {

    public IgtSbxDocumentedEventHandlerAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                       final HostId hostId) {
        // Delegates to the protected constructor with the fixed title and logger title, so only
        // the schema version and host id vary between instances.
        this(schemaVersion, IgtSbxDocumentedEventHandlerAlgorithm.class, "IGT SBX Documented Event Handler",
                "sbx-doc-event-handler", hostId);
    }

    /**
     * A HostAlgorithmConfigException thrown by the superclass constructor propagates to the
     * caller.
     */
    public IgtSbxDocumentedEventHandlerAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The class bound lets a subclass config name its own algorithm subclass while reusing this
     * configuration.
     */
    protected IgtSbxDocumentedEventHandlerAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                          final Class<? extends IgtSbxDocumentedEventHandlerAlgorithm> algorithmClass,
                                                          final String title,
                                                          final String loggerTitle,
                                                          final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
