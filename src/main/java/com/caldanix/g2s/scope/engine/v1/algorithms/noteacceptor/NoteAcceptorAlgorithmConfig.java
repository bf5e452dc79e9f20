/*
 * Configures the note acceptor algorithm from a schema version and host id, with an optional
 * high-performance flag, or from an existing host algorithm config.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class NoteAcceptorAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithmConfig {

    public NoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {

        // Leaving out the flag sets highPerformance to false.
        this(schemaVersion, hostId, false);
    }

    public NoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance) {

        // Sets NoteAcceptorAlgorithm as the class to build and passes the strings "RGS Note
        // Acceptor" and "note-acceptor".
        super(schemaVersion, NoteAcceptorAlgorithm.class, "RGS Note Acceptor", "note-acceptor", hostId, highPerformance);
    }

    public NoteAcceptorAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfigException {

        super(config);
    }
}
