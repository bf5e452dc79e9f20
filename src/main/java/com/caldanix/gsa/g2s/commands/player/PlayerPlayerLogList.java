package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.playerLogList: the EGM answers with entries of its player session log ({@code playerLog} children).
 */
@AnnotationGSACommand(frameKey = PlayerPlayerLogList.COMMAND_NAME, summary = PlayerPlayerLogList.SUMMARY,
        commandTag = PlayerPlayerLogList.COMMAND_NAME)
public class PlayerPlayerLogList extends AbstractG2SCommand implements EgmResponse {

    /**
     * This is a response, so there is no EXPECTED_RESPONSE. COMMAND_NAME is both the element tag
     * and the lookup key.
     */
    public static final String COMMAND_NAME = "playerLogList";
    public static final String SUMMARY = "player.playerLogList";

    /**
     * The list holds entries in the order they were received or given, not sorted.
     */
    private List<PlayerDeviceLogEntry> log;

    /**
     * A player log entry as a playerLog element carries it: its sequence number and transaction id, and the values of
     * the session.
     */
    public static class PlayerDeviceLogEntryImpl extends PlayerDeviceLogEntry {

        /**
         * The sequence number is kept here, the transaction id goes in the base state, and every
         * other value is delegated to a second entry built from the same element.
         */
        private final long sequenceNumber;
        private final PlayerDeviceLogEntry values;

        /** Reads the attributes of a playerLog element. */
        public PlayerDeviceLogEntryImpl(final Element logElement) {
            // The transactionId is set on this object's base state. getTransactionId is not
            // overridden, so it reads that state and not the delegate.
            super();
            // logSequence and transactionId must match the names that writeCommand writes, or a
            // round trip loses them.
            this.sequenceNumber = G2sXml.readLong(logElement, "logSequence");
            setTransactionId(G2sXml.readLong(logElement, "transactionId"));
            // Only the getters overridden below read from this delegate.
            this.values = PlayerDeviceLogEntry.fromElement(logElement);
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }

        @Override
        public G2sMeterValue getBasePointAward() {
            return this.values.getBasePointAward();
        }

        @Override
        public int getCurrentHotLevel() {
            return this.values.getCurrentHotLevel();
        }

        @Override
        public DeviceId getDeviceId() {
            return this.values.getDeviceId();
        }

        @Override
        public G2sMeterValue getEgmPaidBonusWonAmount() {
            return this.values.getEgmPaidBonusWonAmount();
        }

        @Override
        public G2sMeterValue getEgmPaidGameWonAmount() {
            return this.values.getEgmPaidGameWonAmount();
        }

        @Override
        public G2sMeterValue getEgmPaidProgressiveWonAmount() {
            return this.values.getEgmPaidProgressiveWonAmount();
        }

        @Override
        public G2sGameCombo getGameCombo() {
            return this.values.getGameCombo();
        }

        @Override
        public G2sMeterValue getHandPaidBonusWonAmount() {
            return this.values.getHandPaidBonusWonAmount();
        }

        @Override
        public G2sMeterValue getHandPaidGameWonAmount() {
            return this.values.getHandPaidGameWonAmount();
        }

        @Override
        public G2sMeterValue getHandPaidProgressiveWonAmount() {
            return this.values.getHandPaidProgressiveWonAmount();
        }

        @Override
        public int getHighestHotLevel() {
            return this.values.getHighestHotLevel();
        }

        @Override
        public G2sMeterValue getHostCarryOver() {
            return this.values.getHostCarryOver();
        }

        @Override
        public G2sMeterValue getHostPointAward() {
            return this.values.getHostPointAward();
        }

        @Override
        public String getIdNumber() {
            return this.values.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.values.getIdReaderType();
        }

        @Override
        public G2sMeterValue getLostCount() {
            return this.values.getLostCount();
        }

        @Override
        public long getOverrideId() {
            return this.values.getOverrideId();
        }

        @Override
        public G2sMeterValue getOverridePointAward() {
            return this.values.getOverridePointAward();
        }

        @Override
        public String getPlayerId() {
            return this.values.getPlayerId();
        }

        @Override
        public G2sMeterValue getPlayerPointAward() {
            return this.values.getPlayerPointAward();
        }

        @Override
        public G2sMeterValue getSessionCarryOver() {
            return this.values.getSessionCarryOver();
        }

        @Override
        public SessionState getSessionState() {
            return this.values.getSessionState();
        }

        @Override
        public Calendar getStartDateTime() {
            return this.values.getStartDateTime();
        }

        @Override
        public Calendar getStopDateTime() {
            return this.values.getStopDateTime();
        }

        @Override
        public G2sMeterValue getTheoreticalHoldAmount() {
            return this.values.getTheoreticalHoldAmount();
        }

        @Override
        public G2sMeterValue getTheoreticalPaybackAmount() {
            return this.values.getTheoreticalPaybackAmount();
        }

        @Override
        public G2sMeterValue getTiedCount() {
            return this.values.getTiedCount();
        }

        @Override
        public G2sMeterValue getWageredCashableAmount() {
            return this.values.getWageredCashableAmount();
        }

        @Override
        public G2sMeterValue getWageredNonCashableAmount() {
            return this.values.getWageredNonCashableAmount();
        }

        @Override
        public G2sMeterValue getWageredPromoAmount() {
            return this.values.getWageredPromoAmount();
        }

        @Override
        public G2sMeterValue getWonCount() {
            return this.values.getWonCount();
        }

    }

    /**
     * Entries are read in document order.
     */
    public PlayerPlayerLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its player session log. */
    public PlayerPlayerLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends PlayerDeviceLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes by the caller don't reach the response. A
        // null collection throws NullPointerException.
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * This returns the internal modifiable list; changes made through it change what writeCommand
     * sends.
     */
    public List<PlayerDeviceLogEntry> getLogEntries() {
        return this.log;
    }

    /** The entries as carried. */
    public List<PlayerDeviceLogEntry> getLog() {
        // The read-only wrapper is a view, not a copy, so it still shows later changes made
        // through getLogEntries.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<PlayerDeviceLogEntry> getLogSorted() {
        // The list is copied so that sorting leaves the carried order unchanged. Sequences 3, 7, 5
        // come back as 7, 5, 3.
        final List<PlayerDeviceLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    private static List<PlayerDeviceLogEntry> readLog(final Element node) {
        final List<PlayerDeviceLogEntry> result = new ArrayList<>();
        // With no playerLog children the result is an empty list, never null.
        for (final Element child : G2sXml.children(node, "playerLog")) {
            result.add(new PlayerDeviceLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Entries are written in list order, not sorted; call getLogSorted first if newest-first
        // order is needed on the wire.
        for (final PlayerDeviceLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "playerLog");
            // logSequence and transactionId are written here rather than by writeTo, in step with
            // what PlayerDeviceLogEntryImpl reads.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            // The entry's own attributes go into the same playerLog element after the two above.
            entry.writeTo(child);
        }
    }
}
