/*
 * Configuration for the IGT SBX observed note acceptor algorithm. The two public schema-and-host
 * constructors chain down to the protected one, filling in this algorithm's class, its display
 * title and its logger title before everything reaches NoteAcceptorAlgorithmConfig. A separate
 * public constructor builds from an existing HostAlgorithmConfig instead.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * IgtSbxObservedNoteAcceptor algorithm configuration class.
 */
public class IgtSbxObservedNoteAcceptorAlgorithmConfig extends NoteAcceptorAlgorithmConfig {

    public IgtSbxObservedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Defaults highPerformance to false, so callers that omit the flag never get the
        // high-performance setting.
        this(schemaVersion, hostId, false);
    }

    public IgtSbxObservedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId,
                                                     final boolean highPerformance) {
        this(schemaVersion, IgtSbxObservedNoteAcceptorAlgorithm.class, "IGT SBX Observed Note Acceptor",
                "sbx-obs-note-acceptor", hostId, highPerformance);
    }

    /**
     * Builds from a generic HostAlgorithmConfig through the base class, which can reject it with
     * HostAlgorithmConfigException.
     */
    public IgtSbxObservedNoteAcceptorAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Accepts any subclass of the algorithm class, so a derived config can supply its own
     * algorithm class and titles.
     */
    protected IgtSbxObservedNoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                        final Class<? extends IgtSbxObservedNoteAcceptorAlgorithm> algorithmClass,
                                                        final String title, final String loggerTitle,
                                                        final HostId hostId, final boolean highPerformance) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId, highPerformance);
    }
}
