/*
 * Builds configuration for the RGS note-acceptor algorithm, either from a schema version and host
 * id or from an existing HostAlgorithmConfig handed to the superclass. The public schema-version
 * constructors chain down to the protected one, which receives the algorithm class, display title,
 * logger title, host id and high-performance flag and passes them all to the superclass.
 * Subclasses can call the protected constructor to bind a different algorithm subclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.noteacceptor.IgtSbxDocumentedNoteAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig extends IgtSbxDocumentedNoteAcceptorAlgorithmConfig {

    public RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Defaults highPerformance to false, so this is the same as calling the three-argument
        // form with false.
        this(schemaVersion, hostId, false);
    }

    public RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId, boolean highPerformance) {
        // Fixes the algorithm class to RgsIgtSbxDocumentedNoteAcceptorAlgorithm along with the
        // fixed display and logger titles.
        this(schemaVersion, RgsIgtSbxDocumentedNoteAcceptorAlgorithm.class,
             "RGS IGT/SBX-Documented Note Acceptor", "rgs-sbx-doc-note-acceptor", hostId, highPerformance);
    }

    public RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    protected RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                             Class<? extends RgsIgtSbxDocumentedNoteAcceptorAlgorithm> algorithmClass,
                                                             String title, String loggerTitle, HostId hostId, boolean highPerformance) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId, highPerformance);
    }
}
