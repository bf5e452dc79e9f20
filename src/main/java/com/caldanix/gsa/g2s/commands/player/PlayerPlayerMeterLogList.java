package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerMeterLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.playerMeterLogList: the EGM answers with entries of its player meter log ({@code playerMeterLog} children).
 */
@AnnotationGSACommand(frameKey = PlayerPlayerMeterLogList.COMMAND_NAME, summary = PlayerPlayerMeterLogList.SUMMARY,
        commandTag = PlayerPlayerMeterLogList.COMMAND_NAME)
public class PlayerPlayerMeterLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "playerMeterLogList";
    public static final String SUMMARY = "player.playerMeterLogList";

    private List<PlayerMeterLogEntry> log;

    /**
     * A player meter log entry as a playerMeterLog element carries it.
     */
    public static class PlayerMeterLogEntryImpl extends PlayerMeterLogEntry {

        /**
         * Only entries read from a playerMeterLog element carry deviceId here. The base entry is
         * built from the sequence number and transaction id alone.
         */
        private final DeviceId deviceId;

        /** Reads the attributes of a playerMeterLog element. */
        public PlayerMeterLogEntryImpl(final Element logElement) {
            // logSequence becomes the entry's sequence number. writeCommand writes
            // getSequenceNumber back under logSequence, so the two names must stay paired.
            super(G2sXml.readLong(logElement, "logSequence"), G2sXml.readLong(logElement, "transactionId"));
            this.deviceId = G2sXml.readDeviceId(logElement, "deviceId");
        }

        /** The player device the entry belongs to. */
        public DeviceId getDeviceId() {
            return this.deviceId;
        }
    }

    public PlayerPlayerMeterLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its player meter log. */
    public PlayerPlayerMeterLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends PlayerMeterLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // This copies the caller's collection, so later changes to that collection do not alter
        // the command.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<PlayerMeterLogEntry> getLogEntries() {
        return this.log;
    }

    /** The entries as carried. */
    public List<PlayerMeterLogEntry> getLog() {
        // Callers cannot add or remove entries through this view, but it reflects the list held
        // here.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<PlayerMeterLogEntry> getLogSorted() {
        final List<PlayerMeterLogEntry> sorted = new ArrayList<>(this.log);
        // This sorts a copy, so the carried order that writeCommand uses is unchanged. For
        // example, sequences 3, 7, 5 come back as 7, 5, 3.
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<PlayerMeterLogEntry> readLog(final Element node) {
        final List<PlayerMeterLogEntry> result = new ArrayList<>();
        // Entries keep the document order of the playerMeterLog children.
        for (final Element child : G2sXml.children(node, "playerMeterLog")) {
            result.add(new PlayerMeterLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final PlayerMeterLogEntry entry : this.log) {
            // Each entry gets one playerMeterLog child, in list order.
            final Element child = G2sXml.addChild(commandElement, "playerMeterLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            // deviceId is written by attribute name from the entry, not through a typed getter on
            // the base entry.
            PayloadXml.write(child, entry, "deviceId");
        }
    }
}
