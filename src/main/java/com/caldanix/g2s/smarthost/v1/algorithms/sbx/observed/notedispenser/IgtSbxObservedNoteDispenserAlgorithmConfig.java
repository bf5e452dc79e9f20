/*
 * Configuration for the IGT SBX observed note dispenser algorithm. The public schema-and-host
 * constructor delegates to the protected one with this algorithm's class, display title and logger
 * title. No highPerformance flag is taken by any constructor here.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * IgtSbxObservedNoteDispenser algorithm configuration class.
 */
public class IgtSbxObservedNoteDispenserAlgorithmConfig extends NoteDispenserAlgorithmConfig {

    public IgtSbxObservedNoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, IgtSbxObservedNoteDispenserAlgorithm.class, "IGT SBX Observed Note Dispenser",
                "sbx-obs-note-dispenser", hostId);
    }

    /**
     * Copies from a generic HostAlgorithmConfig through NoteDispenserAlgorithmConfig, which can
     * throw HostAlgorithmConfigException.
     */
    public IgtSbxObservedNoteDispenserAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so that subclasses can pass in their own algorithm class and titles.
     */
    protected IgtSbxObservedNoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                                         final Class<? extends IgtSbxObservedNoteDispenserAlgorithm> algorithmClass,
                                                         final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
