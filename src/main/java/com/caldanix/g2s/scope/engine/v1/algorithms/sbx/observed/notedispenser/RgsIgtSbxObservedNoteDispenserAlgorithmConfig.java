/*
 * Configuration for the note dispenser algorithm that names the algorithm class to build, a
 * display title and a logger title, then passes them with the schema version and host to the
 * inherited config. An instance is either built from a schema version and host, or from an
 * existing HostAlgorithmConfig.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser.IgtSbxObservedNoteDispenserAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedNoteDispenserAlgorithmConfig extends IgtSbxObservedNoteDispenserAlgorithmConfig {

    public RgsIgtSbxObservedNoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Every instance built this way gets the same algorithm class, title and logger title;
        // only the schema version and host vary.
        this(schemaVersion, RgsIgtSbxObservedNoteDispenserAlgorithm.class, "RGS IGT/SBX-Observed Note Dispenser", "rgs-sbx-obs-note-dispenser", hostId);
    }

    public RgsIgtSbxObservedNoteDispenserAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The algorithm class is final, so this bound admits only that class itself; subclasses can
     * change the titles but not the algorithm built.
     */
    protected RgsIgtSbxObservedNoteDispenserAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxObservedNoteDispenserAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId
    ) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
