package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * IGT SBX Documented required Note Dispenser Algorithm Configuration
 *
 */
public class IgtSbxDocumentedNoteDispenserAlgorithmConfig extends NoteDispenserAlgorithmConfig {

    /**
     * Instantiates a new IGT SBX Documented required Note Dispenser Algorithm Configuration
     *
     * @param hostId the host ID
     */
    public IgtSbxDocumentedNoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Fixes the title and logger title; unlike the note acceptor config, this one has no
        // high-performance flag.
        this(schemaVersion, IgtSbxDocumentedNoteDispenserAlgorithm.class, "IGT SBX Documented Note Dispenser",
                "sbx-doc-note-dispenser", hostId);
    }

    /**
     * Instantiates a new IGT SBX Documented required Note Dispenser Algorithm Configuration given a host algorithm config
     *
     * @param config the host algorithm config
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException when unable to load config
     */
    public IgtSbxDocumentedNoteDispenserAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Builds the config from a generic host algorithm config and throws if that config cannot
        // be loaded.
        super(config);
    }

    /**
     * Instantiates a new IGT SBX Documented Note Dispenser Algorithm Configuration for overriding
     *
     * @param algorithmClass the class representing the algorithm this config applies to
     * @param title          the title of the algorithm
     * @param loggerTitle    the logger title for the algorithm
     * @param hostId         the host ID
     */
    protected IgtSbxDocumentedNoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedNoteDispenserAlgorithm> algorithmClass,
                                                           final String title, final String loggerTitle, final HostId hostId) {
        // The class bound limits overriding configs to subclasses of the IGT SBX documented note
        // dispenser algorithm.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
