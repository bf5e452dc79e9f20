package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatTransferRequest;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * wat.initiateTransfer: the EGM asks the host to authorize a transfer (one the host or the player asked for).
 */
@AnnotationGSACommand(frameKey = WatInitiateTransfer.COMMAND_NAME, summary = WatInitiateTransfer.SUMMARY,
        commandTag = WatInitiateTransfer.COMMAND_NAME)
public class WatInitiateTransfer extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "initiateTransfer";
    public static final String SUMMARY = "wat.initiateTransfer";
    /**
     * The host answers this request with wat.authorizeTransfer; EXPECTED_RESPONSE_CLASS is the
     * class that parses that answer.
     */
    public static final String EXPECTED_RESPONSE = "wat.authorizeTransfer";
    public static final Class<WatAuthorizeTransfer> EXPECTED_RESPONSE_CLASS = WatAuthorizeTransfer.class;

    /** What the command was built from (a WatTransferRequest or a WatLogEntry), or the TransferRequestImpl read. */
    private Object transferRequest;

    /**
     * A transfer request as an initiateTransfer element carries it.
     */
    public static class TransferRequestImpl extends WatTransferRequest {

        /**
         * Each field holds one attribute of the element and is set once in the constructor, so the
         * object never changes after that.
         */
        private final String accountId;
        private final Calendar expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final G2sMeterValue maximumRequestAmount;
        private final WATPaymentMethod payMethod;
        private final String playerId;
        private final G2sMeterValue requestCashableAmount;
        private final long requestId;
        private final G2sMeterValue requestNonCashableAmount;
        private final G2sMeterValue requestPromoAmount;
        private final long transactionId;
        private final WATDirection watDirection;
        private final boolean expireCredits;
        private final boolean reduceAmounts;

        /** Reads the attributes of the element. */
        public TransferRequestImpl(final Element node) {
            // These attribute names must match the names writeCommand lists. getTransferRequest
            // reads a built command back through this constructor, so a name that is written but
            // not read here is lost on that path.
            this.accountId = G2sXml.readString(node, "accountId");
            this.expireDateTime = G2sXml.readDateTime(node, "expireDateTime");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.maximumRequestAmount = G2sXml.readMeterValue(node, "maximumRequestAmount");
            this.payMethod = G2sXml.readEnum(node, "payMethod", WATPaymentMethod::getInstance);
            this.playerId = G2sXml.readString(node, "playerId");
            this.requestCashableAmount = G2sXml.readMeterValue(node, "requestCashableAmount");
            this.requestId = G2sXml.readLong(node, "requestId");
            this.requestNonCashableAmount = G2sXml.readMeterValue(node, "requestNonCashableAmount");
            this.requestPromoAmount = G2sXml.readMeterValue(node, "requestPromoAmount");
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.watDirection = G2sXml.readEnum(node, "watDirection", WATDirection::getInstance);
            this.expireCredits = G2sXml.readBoolean(node, "expireCredits");
            this.reduceAmounts = G2sXml.readBoolean(node, "reduceAmounts");
        }

        @Override
        public String getAccountId() {
            return this.accountId;
        }

        @Override
        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        @Override
        public String getIdNumber() {
            return this.idNumber;
        }

        @Override
        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        @Override
        public G2sMeterValue getMaximumRequestAmount() {
            return this.maximumRequestAmount;
        }

        @Override
        public WATPaymentMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public G2sMeterValue getRequestCashableAmount() {
            return this.requestCashableAmount;
        }

        @Override
        public long getRequestId() {
            return this.requestId;
        }

        @Override
        public G2sMeterValue getRequestNonCashableAmount() {
            return this.requestNonCashableAmount;
        }

        @Override
        public G2sMeterValue getRequestPromoAmount() {
            return this.requestPromoAmount;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public WATDirection getWatDirection() {
            return this.watDirection;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        public boolean isReduceAmounts() {
            return this.reduceAmounts;
        }

    }

    /**
     * Inbound: the element is parsed at once, so transferRequest is always a TransferRequestImpl
     * here and getSource stays null.
     */
    public WatInitiateTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transferRequest = new TransferRequestImpl(node);
    }

    /** The EGM asks the host to authorize this transfer. */
    public WatInitiateTransfer(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final WatTransferRequest transferRequest) {
        super(schemaVersion, source, destination, device);
        // Stored here as well as passed to the superclass, so getSource can return it.
        this.source = source;
        this.transferRequest = transferRequest;
    }

    /** The EGM asks the host again to authorize the transfer this log entry records. */
    public WatInitiateTransfer(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final WatLogEntry logEntry) {
        super(schemaVersion, source, destination, device);
        this.source = source;
        // The log entry is stored as it is; writeCommand writes the same listed names from it as
        // from a request.
        this.transferRequest = logEntry;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    private G2sCommandSource source;

    /** The source the command was built for (its host and session); null for an inbound command. */
    public G2sCommandSource getSource() {
        return this.source;
    }

    /** The transfer asked for (read back from the command when it was built from a log entry or another request). */
    public TransferRequestImpl getTransferRequest() {
        // Only an inbound command holds a TransferRequestImpl. Otherwise every call renders the
        // command, parses its element again and returns a new object. Callers that need the values
        // more than once should keep the result.
        return (this.transferRequest instanceof TransferRequestImpl) ? (TransferRequestImpl) this.transferRequest
                : new TransferRequestImpl(toG2sMessage().getCommandNode());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The names are written from whichever object the command was built from. Keep this list
        // in step with the attributes TransferRequestImpl reads.
        PayloadXml.write(commandElement, this.transferRequest, "accountId", "expireDateTime", "idNumber",
                "idReaderType", "maximumRequestAmount", "payMethod", "playerId", "requestCashableAmount", "requestId",
        "requestNonCashableAmount", "requestPromoAmount", "transactionId", "watDirection", "expireCredits",
        "reduceAmounts");
    }
}
