package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

/**
 * Picks, from the transaction log entries an event report carries, the first one of a wanted log entry type.
 */
public final class G2SEventLogFactory {

    private G2SEventLogFactory() {
    }

    /**
     * The first log entry of the type among the event report's log entries, or null when there is none.
     *
     * @param type    the log entry class wanted
     * @param entries the event report's transaction log entries
     */
    public static <T> T getInstance(final Class<T> type,
            final Collection<? extends EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> entries) {
        // A null collection gives null, the same answer as no matching entry.
        if (entries == null) {
            return null;
        }
        // Entries are read with the factory of the current schema version, not the version of the
        // report they came in.
        final G2sLogEntryFactory factory = G2sLogEntryFactory.getInstance(G2SSchemaVersion.getCurrentSchemaVersion());
        for (final EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry entry : entries) {
            final G2sLogEntry logEntry = factory.getInstance(entry.getLogInfoElement());
            // The first match wins. Entries of other types, and entries the factory reads as null,
            // are skipped.
            if (type.isInstance(logEntry)) {
                return type.cast(logEntry);
            }
        }
        return null;
    }
}
