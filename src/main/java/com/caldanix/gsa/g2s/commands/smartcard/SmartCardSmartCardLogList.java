package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardLogEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * smartCard.smartCardLogList: the EGM answers with entries of its smart card log ({@code smartCardLog} children).
 */
@AnnotationGSACommand(frameKey = SmartCardSmartCardLogList.COMMAND_NAME, summary = SmartCardSmartCardLogList.SUMMARY,
        commandTag = SmartCardSmartCardLogList.COMMAND_NAME)
public class SmartCardSmartCardLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "smartCardLogList";
    public static final String SUMMARY = "smartCard.smartCardLogList";

    private List<SmartCardLogEntry> log;

    /**
     * A smart card log entry as a smartCardLog element carries it.
     */
    public static class SmartCardLogEntryImpl extends SmartCardLogEntry {

        private final SmartCardLogEntry values;
        private final long sequenceNumber;
        private final G2sAmount reqAmt;
        private final G2sAmount tranAmt;

        /** Reads the attributes of the element. */
        public SmartCardLogEntryImpl(final Element node) {
            super();
            this.values = SmartCardLogEntry.fromElement(node);
            this.sequenceNumber = G2sXml.readLong(node, "logSequence");
            setTransactionId(G2sXml.readLong(node, "transactionId"));
            this.reqAmt = readAmount(node, "req");
            this.tranAmt = readAmount(node, "tran");
        }

        public G2sMeterValue getReqCashableAmt() {
            return this.reqAmt.getCashableAmount();
        }

        public G2sMeterValue getReqPromoAmt() {
            return this.reqAmt.getPromoAmount();
        }

        public G2sMeterValue getReqNonCashAmt() {
            return this.reqAmt.getNonCashAmount();
        }

        public G2sMeterValue getTranCashableAmt() {
            return this.tranAmt.getCashableAmount();
        }

        public G2sMeterValue getTranPromoAmt() {
            return this.tranAmt.getPromoAmount();
        }

        public G2sMeterValue getTranNonCashAmt() {
            return this.tranAmt.getNonCashAmount();
        }

        @Override
        public long getSequenceNumber() {
            return this.sequenceNumber;
        }

        @Override
        public String getAccountId() {
            return this.values.getAccountId();
        }

        @Override
        public String getCardSerialNumber() {
            return this.values.getCardSerialNumber();
        }

        @Override
        public DeviceId getDeviceId() {
            return this.values.getDeviceId();
        }

        @Override
        public ScDirection getDirection() {
            return this.values.getDirection();
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.values.getExpireDateTime();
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
        public String getPlayerId() {
            return this.values.getPlayerId();
        }

        @Override
        public G2sAmount getReqAmt() {
            return this.reqAmt;
        }

        @Override
        public long getRequestId() {
            return this.values.getRequestId();
        }

        @Override
        public ScState getScState() {
            return this.values.getScState();
        }

        @Override
        public ScException getSmartCardException() {
            return this.values.getSmartCardException();
        }

        @Override
        public G2sAmount getTranAmt() {
            return this.tranAmt;
        }

        @Override
        public Calendar getTransferDateTime() {
            return this.values.getTransferDateTime();
        }

        @Override
        public boolean isExpireCredits() {
            return this.values.isExpireCredits();
        }

    }

    public SmartCardSmartCardLogList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.log = readLog(node);
    }

    /** The EGM's entries of its smart card log. */
    public SmartCardSmartCardLogList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends SmartCardLogEntry> log) {
        super(schemaVersion, request, destination, device);
        this.log = new ArrayList<>(log);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The entries as carried. */
    public List<SmartCardLogEntry> getLog() {
        return Collections.unmodifiableList(this.log);
    }

    /** The entries, newest (highest sequence number) first. */
    public List<SmartCardLogEntry> getLogSorted() {
        final List<SmartCardLogEntry> sorted = new ArrayList<>(this.log);
        sorted.sort(G2sLogEntry.Utils.getDescendingComparator());
        return sorted;
    }

    /** Reads the amounts {@code prefixCashableAmt}, {@code prefixPromoAmt} and {@code prefixNonCashAmt}; absent ones
     * are zero. */
    static G2sAmount readAmount(final Element node, final String prefix) {
        return G2sAmount.getInstance(orZero(G2sXml.readMeterValue(node, prefix + "CashableAmt")),
                orZero(G2sXml.readMeterValue(node, prefix + "PromoAmt")), orZero(G2sXml.readMeterValue(node,
                        prefix + "NonCashAmt")));
    }

    /** Writes an amount as the attributes {@code prefixCashableAmt}, {@code prefixPromoAmt} and {@code
     * prefixNonCashAmt}. */
    static void writeAmount(final Element node, final String prefix, final G2sAmount amount) {
        if (amount != null) {
            G2sXml.write(node, prefix + "CashableAmt", amount.getCashableAmount());
            G2sXml.write(node, prefix + "PromoAmt", amount.getPromoAmount());
            G2sXml.write(node, prefix + "NonCashAmt", amount.getNonCashAmount());
        }
    }

    private static G2sMeterValue orZero(final G2sMeterValue value) {
        return (value == null) ? G2sMeterValue.ZERO : value;
    }

    private static List<SmartCardLogEntry> readLog(final Element node) {
        final List<SmartCardLogEntry> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, "smartCardLog")) {
            result.add(new SmartCardLogEntryImpl(child));
        }
        return result;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final SmartCardLogEntry entry : this.log) {
            final Element child = G2sXml.addChild(commandElement, "smartCardLog");
            G2sXml.write(child, "logSequence", entry.getSequenceNumber());
            G2sXml.write(child, "transactionId", entry.getTransactionId());
            entry.writeTo(child);
            writeAmount(child, "req", entry.getReqAmt());
            writeAmount(child, "tran", entry.getTranAmt());
        }
    }
}
