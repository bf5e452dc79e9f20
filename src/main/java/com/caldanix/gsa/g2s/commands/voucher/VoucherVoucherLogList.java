package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.enums.VoucherState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * voucher.voucherLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = VoucherVoucherLogList.COMMAND_NAME, summary = VoucherVoucherLogList.SUMMARY,
        commandTag = VoucherVoucherLogList.COMMAND_NAME)
public class VoucherVoucherLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "voucherLogList";
    public static final String SUMMARY = "voucher.voucherLogList";

    /**
     * Entries stay in the order received or given. Only the constructors add to this list.
     */
    private final List<VoucherLogEntry> log = new ArrayList<>();

    public VoucherVoucherLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Each voucherLog child becomes one VoucherLogEntryImpl, in document order.
        for (final Element child : G2sXml.children(node, "voucherLog")) {
            this.log.add(new VoucherLogEntryImpl(child));
        }
    }

    public VoucherVoucherLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends VoucherLogEntry> log) {
        // This form answers the given request. The other constructor takes an explicit source
        // instead.
        super(schemaVersion, request, destination, device);
        // A null log leaves the list empty rather than throwing.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    public VoucherVoucherLogList(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends VoucherLogEntry> log) {
        super(schemaVersion, source, destination, device);
        // A null log leaves the list empty rather than throwing.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A VoucherLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class VoucherLogEntryImpl extends VoucherLogEntry {

        private final VoucherLogEntry read;
        private final long logSequence;
        private final long transactionId;

        public VoucherLogEntryImpl(final Element element) {
            // getSequenceNumber and getTransactionId never consult this entry. Their values come
            // only from the two longs read below.
            this.read = VoucherLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        @Override
        public long getSequenceNumber() {
            // This is the same logSequence value writeCommand writes out, so sorting and
            // write-back agree on it.
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public CreditType getCreditType() {
            return this.read.getCreditType();
        }

        @Override
        public EGMAction getEGMAction() {
            return this.read.getEGMAction();
        }

        @Override
        public G2SVoucherEgmException getEGMException() {
            return this.read.getEGMException();
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.read.getExpireDateTime();
        }

        @Override
        public int getExpireDays() {
            return this.read.getExpireDays();
        }

        @Override
        public String getIdNumber() {
            return this.read.getIdNumber();
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.read.getIdReaderType();
        }

        @Override
        public Calendar getLastUpdate() {
            return this.read.getLastUpdate();
        }

        @Override
        public String getPlayerId() {
            return this.read.getPlayerId();
        }

        @Override
        public G2sMeterValue getTransferAmount() {
            return this.read.getTransferAmount();
        }

        @Override
        public Calendar getTransferDateTime() {
            return this.read.getTransferDateTime();
        }

        @Override
        public String getValidationId() {
            return this.read.getValidationId();
        }

        @Override
        public VoucherAction getVoucherAction() {
            return this.read.getVoucherAction();
        }

        @Override
        public G2sMeterValue getVoucherAmount() {
            return this.read.getVoucherAmount();
        }

        @Override
        public HostAction getHostAction() {
            return this.read.getHostAction();
        }

        @Override
        public G2SVoucherHostException getHostException() {
            return this.read.getHostException();
        }

        @Override
        public long getVoucherSequence() {
            return this.read.getVoucherSequence();
        }

        @Override
        public VoucherSource getVoucherSource() {
            return this.read.getVoucherSource();
        }

        @Override
        public List<G2sSourceReference> getVoucherSourceReferences() {
            return this.read.getVoucherSourceReferences();
        }

        @Override
        public VoucherState getVoucherState() {
            return this.read.getVoucherState();
        }

        @Override
        public boolean isExpireCredits() {
            return this.read.isExpireCredits();
        }

        @Override
        public boolean isLargeWin() {
            return this.read.isLargeWin();
        }

        @Override
        public boolean isRetryState() {
            return this.read.isRetryState();
        }
    }

    /** The entries as carried. */
    public List<VoucherLogEntry> getLog() {
        // A read-only view in carried order. Use getLogSorted for newest first.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<VoucherLogEntry> getLogSorted() {
        // Sorting a copy leaves the carried order of log untouched. The returned list belongs to
        // the caller and can be changed freely.
        final List<VoucherLogEntry> sorted = new ArrayList<>(this.log);
        // Sequence numbers 3, 7 and 5 come out as 7, 5, 3.
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final VoucherLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "voucherLog");
            // These names match what VoucherLogEntryImpl reads, so a written list reads back with
            // the same sequence numbers and transaction ids.
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
