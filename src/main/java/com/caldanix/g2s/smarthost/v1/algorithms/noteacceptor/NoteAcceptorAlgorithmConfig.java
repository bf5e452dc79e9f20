/*
 * Configuration for the note acceptor algorithm, adding one flag, highPerformance, to the base
 * host algorithm config. The flag comes from a constructor argument, which is false when omitted.
 * When the config is built from an existing HostAlgorithmConfig, it is read instead from the
 * algorithm element's "high-performance" attribute, with false passed as the default. The flag is
 * final, so it cannot change after construction.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class NoteAcceptorAlgorithmConfig extends HostAlgorithmConfig {
    /**
     * When true, NoteAcceptorCommandHandler does not log the cashable credit meter on each stacked
     * note.
     */
    private final boolean highPerformance;

    public NoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, hostId, false);
    }

    public NoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance) {
        // Fixes the algorithm class to NoteAcceptorAlgorithm and sets the "Note Acceptor" title
        // and "note-acceptor" logger title.
        this(schemaVersion, NoteAcceptorAlgorithm.class, "Note Acceptor", "note-acceptor", hostId, highPerformance);
    }

    @ClassUtil.NewInstanceConstructor
    public NoteAcceptorAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
        this.highPerformance = W3CUtils.getAttribute(config.getAlgorithmElement(), "high-performance", false);
    }

    /**
     * Protected so a subclass can supply its own algorithm class and titles while still setting
     * the flag.
     */
    protected NoteAcceptorAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                          final Class<? extends NoteAcceptorAlgorithm> algorithmClass,
                                          final String title, final String loggerTitle, final HostId hostId,
                                          final boolean highPerformance)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
        this.highPerformance = highPerformance;
    }

    //
    // Algorithm specific Configuration
    //

    @ClassUtil.InvokedByReflection
    public boolean isHighPerformance() {
        return highPerformance;
    }
}
