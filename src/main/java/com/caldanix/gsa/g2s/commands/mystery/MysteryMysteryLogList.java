package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SMysteryException;
import com.caldanix.gsa.g2s.core.enums.MysteryState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * mystery.mysteryLogList: entries of the mystery log.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryLogList.COMMAND_NAME, summary = MysteryMysteryLogList.SUMMARY,
        commandTag = MysteryMysteryLogList.COMMAND_NAME)
public class MysteryMysteryLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryLogList";
    public static final String SUMMARY = "mystery.mysteryLogList";

    /**
     * Entries are kept in the order they were read or given; writeCommand and getLog keep that
     * order.
     */
    private final List<MysteryLogEntry> log = new ArrayList<>();

    public MysteryMysteryLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per mysteryLog child, in document order; a command with no such children gives
        // an empty log.
        for (final Element child : G2sXml.children(node, "mysteryLog")) {
            this.log.add(new MysteryLogEntryImpl(child));
        }
    }

    /** The entries of the EGM's log that the request asked for. */
    public MysteryMysteryLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends MysteryLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // The entries themselves are added as they are, not copied, so a later change to one shows
        // in what writeCommand writes.
        this.log.addAll(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * A log entry as a {@code mysteryLog} element carries it (read only: its values are those of the element).
     */
    public static class MysteryLogEntryImpl extends MysteryLogEntry {

        private final long logSequence;
        private final long transactionId;
        private final CreditType creditType;
        private final DeviceId deviceId;
        private final G2sMeterValue mysteryAwardAmt;
        private final G2SMysteryException mysteryException;
        private final long mysteryId;
        private final MysteryState mysteryStatus;

        /** The values an element carries. */
        public MysteryLogEntryImpl(final Element element) {
            // Missing numeric attributes read as 0, so an entry without logSequence has sequence
            // 0.
            this.logSequence = G2sBeanXml.readLong(element, "logSequence", 0L);
            this.transactionId = G2sBeanXml.readLong(element, "transactionId", 0L);
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.deviceId = G2sXml.readDeviceId(element, "deviceId");
            this.mysteryAwardAmt = G2sXml.readMeterValue(element, "mysteryAwardAmt");
            this.mysteryException = G2sXml.readEnum(element, "mysteryException", G2SMysteryException::getInstance);
            this.mysteryId = G2sBeanXml.readLong(element, "mysteryId", 0L);
            this.mysteryStatus = G2sXml.readEnum(element, "mysteryStatus", MysteryState::getInstance);
        }

        /** A copy of the other's values. */
        public MysteryLogEntryImpl(final MysteryLogEntry other) {
            // The sequence number is carried in the logSequence attribute.
            this.logSequence = other.getSequenceNumber();
            this.transactionId = other.getTransactionId();
            this.creditType = other.getCreditType();
            this.deviceId = other.getDeviceId();
            this.mysteryAwardAmt = other.getMysteryAwardAmt();
            this.mysteryException = other.getMysteryException();
            this.mysteryId = other.getMysteryId();
            this.mysteryStatus = other.getMysteryStatus();
        }

        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public DeviceId getDeviceId() {
            return this.deviceId;
        }

        @Override
        public G2sMeterValue getMysteryAwardAmt() {
            return this.mysteryAwardAmt;
        }

        @Override
        public G2SMysteryException getMysteryException() {
            return this.mysteryException;
        }

        @Override
        public long getMysteryId() {
            return this.mysteryId;
        }

        @Override
        public MysteryState getMysteryStatus() {
            return this.mysteryStatus;
        }

        /** Writes the values onto the element. */
        static void write(final Element element, final MysteryLogEntry value) {
            G2sXml.write(element, "logSequence", value.getSequenceNumber());
            G2sXml.write(element, "transactionId", value.getTransactionId());
            G2sXml.write(element, "creditType", value.getCreditType());
            G2sXml.write(element, "deviceId", value.getDeviceId());
            G2sXml.write(element, "mysteryAwardAmt", value.getMysteryAwardAmt());
            G2sXml.write(element, "mysteryException", value.getMysteryException());
            G2sXml.write(element, "mysteryId", value.getMysteryId());
            G2sXml.write(element, "mysteryStatus", value.getMysteryStatus());
        }
    }

    /** The entries in the order the EGM listed them. */
    public List<MysteryLogEntry> getLog() {
        // A read-only view, not a copy: callers cannot add or remove entries, but the view follows
        // this list.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries newest first (by log sequence). */
    public List<MysteryLogEntry> getLogSorted() {
        // Sorts a copy so that this.log keeps the order writeCommand writes. For example,
        // sequences 3, 7, 5 come back as 7, 5, 3.
        final List<MysteryLogEntry> result = new ArrayList<>(this.log);
        result.sort(G2sLogEntry.Utils.getDescendingComparator());
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // One mysteryLog child per entry, in list order; an empty log writes no children.
        for (final MysteryLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "mysteryLog");
            MysteryLogEntryImpl.write(child, entry);
        }
    }
}
