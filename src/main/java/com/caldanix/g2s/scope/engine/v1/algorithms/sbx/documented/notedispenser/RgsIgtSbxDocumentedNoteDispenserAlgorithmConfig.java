/*
 * Builds configuration for the RGS note-dispenser algorithm, either from a schema version and host
 * id or from an existing HostAlgorithmConfig handed to the superclass. The public schema-version
 * constructor chains to the protected one, which forwards the algorithm class, titles and host id
 * to the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser.IgtSbxDocumentedNoteDispenserAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig extends IgtSbxDocumentedNoteDispenserAlgorithmConfig {

    public RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
        // Binds this config to RgsIgtSbxDocumentedNoteDispenserAlgorithm with fixed titles; unlike
        // the note-acceptor config, no high-performance flag is passed.
        this(schemaVersion, RgsIgtSbxDocumentedNoteDispenserAlgorithm.class,
             "RGS IGT/SBX-Documented Note Dispenser", "rgs-sbx-doc-note-dispenser", hostId);
    }

    public RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Lets subclasses supply their own algorithm subclass and titles while reusing the same
     * superclass setup.
     */
    protected RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig(G2SSchemaVersion schemaVersion,
                                                              Class<? extends RgsIgtSbxDocumentedNoteDispenserAlgorithm> algorithmClass,
                                                              String title, String loggerTitle, HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
