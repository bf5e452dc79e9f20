package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftEgmException;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.DftState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.DftLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * dft.dftLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = DftDftLogList.COMMAND_NAME, summary = DftDftLogList.SUMMARY,
        commandTag = DftDftLogList.COMMAND_NAME)
public class DftDftLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "dftLogList";
    public static final String SUMMARY = "dft.dftLogList";

    private final List<DftLogEntry> log = new ArrayList<>();

    public DftDftLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Entries keep the order they have in the message. getLog returns them in that order, and
        // getLogSorted reorders only a copy.
        for (final Element child : G2sXml.children(node, "dftLog")) {
            this.log.add(new DftLogEntryImpl(child));
        }
    }

    public DftDftLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends DftLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection gives an empty list. The entries are shared, not copied.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A DftLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class DftLogEntryImpl extends DftLogEntry {

        /**
         * The sequence number and transaction id come from the two fields below, and every other
         * getter delegates to read, which is decoded from the same element.
         */
        private final DftLogEntry read;
        private final long logSequence;
        private final long transactionId;

        public DftLogEntryImpl(final Element element) {
            this.read = DftLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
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
        public G2sAmount getAuthAmt() {
            return this.read.getAuthAmt();
        }

        @Override
        public DeviceId getDeviceId() {
            return this.read.getDeviceId();
        }

        @Override
        public DftState getDftState() {
            return this.read.getDftState();
        }

        @Override
        public DftDirection getDirection() {
            return this.read.getDirection();
        }

        @Override
        public DftEgmException getEgmException() {
            return this.read.getEgmException();
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.read.getExpireDateTime();
        }

        @Override
        public DftHostException getHostException() {
            return this.read.getHostException();
        }

        @Override
        public DftPaymentMethod getPayMethod() {
            return this.read.getPayMethod();
        }

        @Override
        public G2sAmount getReqAmt() {
            return this.read.getReqAmt();
        }

        @Override
        public G2sAmount getTransAmt() {
            return this.read.getTransAmt();
        }

        @Override
        public long getRequestId() {
            return this.read.getRequestId();
        }

        @Override
        public Calendar getTransDateTime() {
            return this.read.getTransDateTime();
        }

        @Override
        public boolean isExpireCredits() {
            return this.read.isExpireCredits();
        }
    }

    /** The entries as carried. */
    public List<DftLogEntry> getLog() {
        // This is a read-only view: it reflects the list but cannot change it.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<DftLogEntry> getLogSorted() {
        // A copy is sorted so that the carried order seen by getLog and writeCommand is left
        // alone. For example, entries with sequences 3, 7 and 5 come back as 7, 5, 3. The returned
        // list belongs to the caller and may be changed.
        final List<DftLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final DftLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "dftLog");
            // logSequence and transactionId are written apart from writeTo because DftLogEntryImpl
            // reads them apart from DftLogEntry.fromElement, so the names must match on both
            // sides.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Returns a new list in document order with one result per matching child.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
