package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayOutcomeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * gamePlay.outcomeLogList: entries of the outcome log, by sequence and transaction.
 */
@AnnotationGSACommand(frameKey = GamePlayOutcomeLogList.COMMAND_NAME, summary = GamePlayOutcomeLogList.SUMMARY,
        commandTag = GamePlayOutcomeLogList.COMMAND_NAME)
public class GamePlayOutcomeLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "outcomeLogList";
    public static final String SUMMARY = "gamePlay.outcomeLogList";

    /**
     * Filled only by the constructors; the getters hand out a read-only view or a sorted copy, so
     * it never changes after construction.
     */
    private final List<GamePlayOutcomeLogEntry> log = new ArrayList<>();

    public GamePlayOutcomeLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per outcomeLog child that children returns, kept in that order.
        for (final Element child : G2sXml.children(node, "outcomeLog")) {
            this.log.add(new GamePlayOutcomeLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public GamePlayOutcomeLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends GamePlayOutcomeLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // The entries are shared, not copied: addAll stores the same references, so later adds or
        // removes on the caller's collection leave this list alone.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * An outcome log entry as an {@code outcomeLog} element carries it (its sequence and transaction).
     */
    public static class GamePlayOutcomeLogEntryImpl extends GamePlayOutcomeLogEntry {

        private final long logSequence;

        /** The entry an element carries. */
        public GamePlayOutcomeLogEntryImpl(final Element element) {
            // The element carries no poker hand, so none is set; a missing transactionId reads as
            // 0.
            super(G2sBeanXml.readLong(element, "transactionId", 0L), (PokerHand) null);
            // Kept for getSequenceNumber below; a missing logSequence reads as 0.
            this.logSequence = G2sBeanXml.readLong(element, "logSequence", 0L);
        }

        /** The entry's place in the EGM's log, as reported. */
        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        /** Writes an entry onto its {@code outcomeLog} element. */
        static void write(final Element child, final GamePlayOutcomeLogEntry entry) {
            // Only sequence and transaction are written, so a poker hand on the entry does not
            // survive a write and re-read.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
        }
    }

    /** The entries in the order the EGM listed them. */
    public List<GamePlayOutcomeLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<GamePlayOutcomeLogEntry> getLogSorted() {
        final List<GamePlayOutcomeLogEntry> result = new ArrayList<>(this.log);
        // Sorting a copy leaves the EGM's order untouched, both in getLog and in the written
        // message.
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final GamePlayOutcomeLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "outcomeLog");
            GamePlayOutcomeLogEntryImpl.write(child, entry);
        }
    }
}
