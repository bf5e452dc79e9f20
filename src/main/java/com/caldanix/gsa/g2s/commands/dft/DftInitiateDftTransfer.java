package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.InitiateDftTransfer;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * dft.initiateDftTransfer: the EGM asks the host to authorize a transfer.
 */
@AnnotationGSACommand(frameKey = DftInitiateDftTransfer.COMMAND_NAME, summary = DftInitiateDftTransfer.SUMMARY,
        commandTag = DftInitiateDftTransfer.COMMAND_NAME)
public class DftInitiateDftTransfer extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "initiateDftTransfer";
    public static final String SUMMARY = "dft.initiateDftTransfer";
    /**
     * Sent by the EGM. The host answers with dft.authorizeDftTransfer.
     */
    public static final String EXPECTED_RESPONSE = "dft.authorizeDftTransfer";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftAuthorizeDftTransfer.class;

    /**
     * This holds either a DecodedInitiateDftTransfer or the caller's object as given. writeCommand
     * reads its getters only when it runs.
     */
    private InitiateDftTransfer dftTransferRequest;

    public DftInitiateDftTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.dftTransferRequest = new DecodedInitiateDftTransfer(node);
    }

    public DftInitiateDftTransfer(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final InitiateDftTransfer dftTransferRequest) {
        super(schemaVersion, source, destination, device);
        // The request is not copied, so changes the caller makes before sending are what gets
        // written.
        this.dftTransferRequest = dftTransferRequest;
    }

    /** A InitiateDftTransfer read from its element. */
    static final class DecodedInitiateDftTransfer implements InitiateDftTransfer {

        /**
         * All fields are final and set once from the element, so a decoded request does not change
         * after parsing.
         */
        private final DftDirection direction;
        private final Calendar expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final DftPaymentMethod payMethod;
        private final String playerId;
        private final G2sAmount reqAmt;
        private final long requestId;
        private final long transactionId;
        private final boolean expireCredits;

        DecodedInitiateDftTransfer(final Element element) {
            // Each enum attribute is mapped through its type's getInstance.
            this.direction = G2sXml.readEnum(element, "direction", DftDirection::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            // An absent idNumber reads as an empty string, so a decoded request never returns null
            // here. playerId below follows the same rule.
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.payMethod = G2sXml.readEnum(element, "payMethod", DftPaymentMethod::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            // Each absent part reads as G2sMeterValue.ZERO. For example, with only
            // reqAmtCashableAmt present, the promo and non-cash parts are ZERO and reqAmt is still
            // built from three non-null values.
            this.reqAmt = G2sAmount.getInstance(amountOf(element, "reqAmtCashableAmt"), amountOf(element,
                    "reqAmtPromoAmt"), amountOf(element, "reqAmtNonCashAmt"));
            this.requestId = G2sXml.readLong(element, "requestId");
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        }

        @Override
        public DftDirection getDirection() {
            return this.direction;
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
        public DftPaymentMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public G2sAmount getReqAmt() {
            return this.reqAmt;
        }

        @Override
        public long getRequestId() {
            return this.requestId;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }
    }

    /** The dftTransferRequest the command carries. */
    public InitiateDftTransfer getDftTransferRequest() {
        return this.dftTransferRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Attribute names here match those the decoder reads, so a round trip keeps every field.
        G2sXml.write(commandElement, "direction", this.dftTransferRequest.getDirection());
        G2sXml.write(commandElement, "expireDateTime", this.dftTransferRequest.getExpireDateTime());
        G2sXml.write(commandElement, "idNumber", this.dftTransferRequest.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.dftTransferRequest.getIdReaderType());
        G2sXml.write(commandElement, "payMethod", this.dftTransferRequest.getPayMethod());
        G2sXml.write(commandElement, "playerId", this.dftTransferRequest.getPlayerId());
        // A caller's request may have a null reqAmt. In that case null is passed for all three
        // parts instead of calling through it.
        G2sXml.write(commandElement, "reqAmtCashableAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getCashableAmount());
        G2sXml.write(commandElement, "reqAmtPromoAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getPromoAmount());
        G2sXml.write(commandElement, "reqAmtNonCashAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getNonCashAmount());
        G2sXml.write(commandElement, "requestId", this.dftTransferRequest.getRequestId());
        G2sXml.write(commandElement, "transactionId", this.dftTransferRequest.getTransactionId());
        G2sXml.write(commandElement, "expireCredits", this.dftTransferRequest.isExpireCredits());
    }

    /**
     * Turns null into an empty string, so decoded text fields are never null.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** An amount attribute; absent reads as zero. */
    static G2sMeterValue amountOf(final Element element, final String name) {
        final G2sMeterValue value = G2sXml.readMeterValue(element, name);
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
