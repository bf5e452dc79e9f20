/*
 * Configuration for the note dispenser algorithm; it adds no settings of its own and only routes
 * its constructors to the base host algorithm config. The short public constructor fills in
 * NoteDispenserAlgorithm as the class, with the "Note Dispenser" title and "note-dispenser" logger
 * title. The other two public constructors build from an existing config or from an algorithm
 * definition, passing those through unchanged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class NoteDispenserAlgorithmConfig extends HostAlgorithmConfig {

    public NoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Chains through the protected constructor below, which supplies the default titles.
        this(schemaVersion, NoteDispenserAlgorithm.class, hostId);
    }

    @ClassUtil.NewInstanceConstructor
    public NoteDispenserAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    public NoteDispenserAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
        super(hostId, algorithmDef);
    }

    /**
     * Lets a subclass substitute its own algorithm class while keeping the default titles.
     */
    protected NoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                           final Class<? extends NoteDispenserAlgorithm> algorithmClass,
                                           final HostId hostId) {
        this(schemaVersion, algorithmClass, "Note Dispenser", "note-dispenser", hostId);
    }

    /**
     * Full form used by the chain above; a subclass can also set its own titles here.
     */
    protected NoteDispenserAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                           final Class<? extends NoteDispenserAlgorithm> algorithmClass,
                                           final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
