package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * IGT SBX Documented required Note Acceptor Algorithm Configuration
 *
 */
public class IgtSbxDocumentedNoteAcceptorAlgorithmConfig extends NoteAcceptorAlgorithmConfig {

    /**
     * Instantiates a new IGT SBX Documented required Note Acceptor Algorithm Configuration
     *
     * @param hostId the host ID
     */
    public IgtSbxDocumentedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Defaults to a device that is not high performance.
        this(schemaVersion, hostId, false);
    }

    /**
     * Instantiates a new IGT SBX Documented required Note Acceptor Algorithm Configuration
     *
     * @param hostId          the host ID
     * @param highPerformance the device is high performance
     */
    public IgtSbxDocumentedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance) {
        // Fixes the title and logger title for this algorithm; subclasses pass their own through
        // the protected constructor.
        this(schemaVersion, IgtSbxDocumentedNoteAcceptorAlgorithm.class, "IGT SBX Documented Note Acceptor",
                "sbx-doc-note-acceptor", hostId, highPerformance);
    }

    /**
     * Instantiates a new IGT SBX Documented required Note Acceptor Algorithm Configuration given a host algorithm config
     *
     * @param config the host algorithm config
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException when unable to load config
     */
    public IgtSbxDocumentedNoteAcceptorAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Builds the config from a generic host algorithm config and throws if that config cannot
        // be loaded.
        super(config);
    }

    /**
     * Instantiates a new IGT SBX Documented Note Acceptor Algorithm Configuration for overriding
     *
     * @param algorithmClass the class representing the algorithm this config applies to
     * @param title          the title of the algorithm
     * @param loggerTitle    the logger title for the algorithm
     * @param hostId         the host ID
     * @param highPerformance the device is high performance
     */
    protected IgtSbxDocumentedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedNoteAcceptorAlgorithm> algorithmClass,
                                        final String title, final String loggerTitle, final HostId hostId, final boolean highPerformance) {
        // The class bound limits overriding configs to subclasses of the IGT SBX documented note
        // acceptor algorithm.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId, highPerformance);
    }
}
