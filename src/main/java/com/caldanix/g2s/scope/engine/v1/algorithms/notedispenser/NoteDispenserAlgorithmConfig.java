/*
 * Configures the note dispenser algorithm from a schema version and host id, from an existing host
 * algorithm config, or from a host id plus an EGM algorithm definition; every constructor defers
 * to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class NoteDispenserAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithmConfig {

    public NoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Sets NoteDispenserAlgorithm as the class to build and passes the strings "RGS Note
        // Dispenser" and "note-dispenser".
        super(schemaVersion, NoteDispenserAlgorithm.class, "RGS Note Dispenser", "note-dispenser", hostId);
    }

    public NoteDispenserAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfigException {
        super(config);
    }

    public NoteDispenserAlgorithmConfig(final HostId hostId, final AlgorithmDefinition egmDefinition)
        throws HostAlgorithmConfigException {
        super(hostId, egmDefinition);
    }
}
