package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.HandpayState;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpaySourceRef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * handpay.handpayLogList: entries of the device's log, in answer to a request for them.
 */
@AnnotationGSACommand(frameKey = HandpayHandpayLogList.COMMAND_NAME, summary = HandpayHandpayLogList.SUMMARY,
        commandTag = HandpayHandpayLogList.COMMAND_NAME)
public class HandpayHandpayLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "handpayLogList";
    public static final String SUMMARY = "handpay.handpayLogList";

    /**
     * Entries are held in the order carried. getLog exposes that order, and getLogSorted returns a
     * sorted copy.
     */
    private final List<HandpayLogEntry> log = new ArrayList<>();

    public HandpayHandpayLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One HandpayLogEntryImpl is built per handpayLog child, in document order.
        for (final Element child : G2sXml.children(node, "handpayLog")) {
            this.log.add(new HandpayLogEntryImpl(child));
        }
    }

    public HandpayHandpayLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends HandpayLogEntry> log) {
        super(schemaVersion, request, destination, device);
        // A null collection leaves the list empty. Entries are added by reference, not copied.
        if (log != null) {
            this.log.addAll(log);
        }
    }

    /**
     * A HandpayLogEntry read from its element: its own attributes, its log sequence and its transaction id.
     */
    public static class HandpayLogEntryImpl extends HandpayLogEntry {

        /**
         * logSequence and transactionId are read from the element itself, while every other value
         * comes from read. writeCommand writes them with the same split.
         */
        private final HandpayLogEntry read;
        private final long logSequence;
        private final long transactionId;

        public HandpayLogEntryImpl(final Element element) {
            this.read = HandpayLogEntry.fromElement(element);
            this.logSequence = G2sXml.readLong(element, "logSequence");
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        /**
         * Taken from the logSequence attribute, not from read.
         */
        @Override
        public long getSequenceNumber() {
            return this.logSequence;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        /**
         * From here on, each getter returns the value read by HandpayLogEntry.fromElement.
         */
        @Override
        public DeviceId getDeviceId() {
            return this.read.getDeviceId();
        }

        @Override
        public Calendar getHandpayDateTime() {
            return this.read.getHandpayDateTime();
        }

        @Override
        public List<HandpaySourceRef> getHandpaySourceRefs() {
            return this.read.getHandpaySourceRefs();
        }

        @Override
        public HandpayState getHandpayState() {
            return this.read.getHandpayState();
        }

        @Override
        public HandpayType getHandpayType() {
            return this.read.getHandpayType();
        }

        @Override
        public KeyOffType getKeyOffType() {
            return this.read.getKeyOffType();
        }

        @Override
        public Calendar getLastProcessedTime() {
            return this.read.getLastProcessedTime();
        }

        @Override
        public G2sAmount getRequestAmount() {
            return this.read.getRequestAmount();
        }

        @Override
        public boolean isLocalCredit() {
            return this.read.isLocalCredit();
        }

        @Override
        public boolean isLocalHandpay() {
            return this.read.isLocalHandpay();
        }

        @Override
        public boolean isLocalVoucher() {
            return this.read.isLocalVoucher();
        }

        @Override
        public boolean isLocalWat() {
            return this.read.isLocalWat();
        }

        @Override
        public boolean isRemoteCredit() {
            return this.read.isRemoteCredit();
        }

        @Override
        public boolean isRemoteHandpay() {
            return this.read.isRemoteHandpay();
        }

        @Override
        public boolean isRemoteVoucher() {
            return this.read.isRemoteVoucher();
        }

        @Override
        public boolean isRemoteWat() {
            return this.read.isRemoteWat();
        }
    }

    /** The entries as carried. */
    public List<HandpayLogEntry> getLog() {
        // A read-only view of the live list, not a copy.
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<HandpayLogEntry> getLogSorted() {
        // Sorting works on a copy, so the carried order seen through getLog is left as it is. For
        // example, sequences 3, 7, 5 come back as 7, 5, 3.
        final List<HandpayLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // This command writes logSequence and transactionId itself, and entry.writeTo writes the
        // rest. HandpayLogEntryImpl reads them back with the same split, so a change on one side
        // needs the same change on the other.
        for (final HandpayLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "handpayLog");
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
