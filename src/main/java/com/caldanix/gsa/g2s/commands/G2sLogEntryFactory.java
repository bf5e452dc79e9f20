package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * Builds the typed log entry of a G2S log element ({@code recallLog}, {@code playerLog}, ...): the entry class is
 * the {@link G2sLogEntry} nested in the command that lists such entries ({@code <element>List}, e.g.
 * {@code GamePlayRecallLogList}), built with its {@code (Element)} constructor.
 */
public final class G2sLogEntryFactory {

    /**
     * One factory per schema version, created on first request and then shared by all threads.
     */
    private static final Map<G2SSchemaVersion, G2sLogEntryFactory> INSTANCES = new ConcurrentHashMap<>();

    private final G2sNestedTypeResolver resolver;

    private G2sLogEntryFactory(final G2SSchemaVersion schemaVersion) {
        this.resolver = new G2sNestedTypeResolver(schemaVersion, G2sLogEntry.class, "List");
    }

    /** The factory of a schema version. */
    public static G2sLogEntryFactory getInstance(final G2SSchemaVersion schemaVersion) {
        // ConcurrentHashMap takes no null keys, so a null version becomes the default first; null
        // and the default then share one factory.
        final G2SSchemaVersion version = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
        return INSTANCES.computeIfAbsent(version, G2sLogEntryFactory::new);
    }

    /** The log entry of the element, or null when no log entry class reads such elements. */
    public G2sLogEntry getInstance(final Element logElement) {
        return (G2sLogEntry) this.resolver.newInstance(logElement);
    }
}
