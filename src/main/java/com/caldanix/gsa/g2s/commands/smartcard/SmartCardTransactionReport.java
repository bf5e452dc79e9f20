package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.enums.ScException;
import com.caldanix.gsa.g2s.core.enums.ScState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.ScTransactionReport;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.ScTransactionReportSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * smartCard.transactionReport: the EGM reports a transfer between a smart card and the EGM.
 */
@AnnotationGSACommand(frameKey = SmartCardTransactionReport.COMMAND_NAME,
        summary = SmartCardTransactionReport.SUMMARY, commandTag = SmartCardTransactionReport.COMMAND_NAME)
public class SmartCardTransactionReport extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "transactionReport";
    public static final String SUMMARY = "smartCard.transactionReport";
    /**
     * The host answers this request with a transactionReportAck carrying the same transactionId
     * and requestId.
     */
    public static final String EXPECTED_RESPONSE = "smartCard.transactionReportAck";
    public static final Class<SmartCardTransactionReportAck> EXPECTED_RESPONSE_CLASS =
            SmartCardTransactionReportAck.class;

    /**
     * This is either a TransactionReportImpl read from the received element or the caller's
     * implementation as passed.
     */
    private ScTransactionReport transactionReport;

    /**
     * A transaction report as a transactionReport element carries it.
     */
    public static class TransactionReportImpl extends ScTransactionReportSkeleton {

        /**
         * The attribute values are held as read. The getters return these fields and do not go
         * back to the element. The Calendar fields are handed out as the stored objects, so a
         * caller that changes one changes this report.
         */
        private final String accountId;
        private final String cardSerialNumber;
        private final ScDirection direction;
        private final Calendar expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String playerId;
        private final long requestId;
        private final ScState scState;
        private final ScException smartCardException;
        private final long transactionId;
        private final Calendar transferDateTime;
        private final boolean expireCredits;

        /** Reads the attributes of the element. */
        public TransactionReportImpl(final Element node) {
            this.accountId = G2sXml.readString(node, "accountId");
            this.cardSerialNumber = G2sXml.readString(node, "cardSerialNumber");
            // Enumerated attributes are resolved through each enum's getInstance.
            this.direction = G2sXml.readEnum(node, "direction", ScDirection::getInstance);
            this.expireDateTime = G2sXml.readDateTime(node, "expireDateTime");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.playerId = G2sXml.readString(node, "playerId");
            // requestId and transactionId are read as long, the same width the ack uses.
            this.requestId = G2sXml.readLong(node, "requestId");
            this.scState = G2sXml.readEnum(node, "scState", ScState::getInstance);
            this.smartCardException = G2sXml.readEnum(node, "smartCardException", ScException::getInstance);
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.transferDateTime = G2sXml.readDateTime(node, "transferDateTime");
            this.expireCredits = G2sXml.readBoolean(node, "expireCredits");
        }

        public String getAccountId() {
            return this.accountId;
        }

        public String getCardSerialNumber() {
            return this.cardSerialNumber;
        }

        public ScDirection getDirection() {
            return this.direction;
        }

        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        public String getIdNumber() {
            return this.idNumber;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public long getRequestId() {
            return this.requestId;
        }

        public ScState getScState() {
            return this.scState;
        }

        public ScException getSmartCardException() {
            return this.smartCardException;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public Calendar getTransferDateTime() {
            return this.transferDateTime;
        }

        public boolean isExpireCredits() {
            return this.expireCredits;
        }

    }

    public SmartCardTransactionReport(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionReport = new TransactionReportImpl(node);
    }

    /** The EGM reports a transfer between the smart card and the EGM. */
    public SmartCardTransactionReport(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final ScTransactionReport transactionReport) {
        super(schemaVersion, source, destination, device);
        this.transactionReport = transactionReport;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The transactionReport values (read back from the command when it was built from another implementation). */
    public TransactionReportImpl getTransactionReport() {
        // When the report was built from another implementation, the command is turned into a
        // message and its element read back. The caller therefore always gets a
        // TransactionReportImpl, but each such call builds a new message and a new instance.
        return (this.transactionReport instanceof TransactionReportImpl)
                ? (TransactionReportImpl) this.transactionReport
                : new TransactionReportImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These names must match the attributes TransactionReportImpl reads, one for one. A name
        // left out of either list is lost when getTransactionReport reads the command back.
        PayloadXml.write(commandElement, this.transactionReport, "accountId", "cardSerialNumber", "direction",
                "expireDateTime", "idNumber", "idReaderType", "playerId", "requestId", "scState",
        "smartCardException", "transactionId", "transferDateTime", "expireCredits");
    }
}
