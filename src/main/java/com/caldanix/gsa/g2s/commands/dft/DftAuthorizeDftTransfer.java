package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.AuthorizeDftTransfer;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * dft.authorizeDftTransfer: the host authorizes (or refuses) a transfer, with the amounts it allows.
 */
@AnnotationGSACommand(frameKey = DftAuthorizeDftTransfer.COMMAND_NAME, summary = DftAuthorizeDftTransfer.SUMMARY,
        commandTag = DftAuthorizeDftTransfer.COMMAND_NAME)
public class DftAuthorizeDftTransfer extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "authorizeDftTransfer";
    public static final String SUMMARY = "dft.authorizeDftTransfer";

    /**
     * Holds either the transfer decoded from the message or the object the caller gave, stored as
     * passed. The getters and writeCommand read through it on every call.
     */
    private AuthorizeDftTransfer transfer;

    public DftAuthorizeDftTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The command node itself carries the transfer's attributes; there is no child element for
        // it.
        this.transfer = new DecodedAuthorizeDftTransfer(node);
    }

    public DftAuthorizeDftTransfer(final G2sDeviceIdentifier device, final AuthorizeDftTransfer transfer) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transfer = transfer;
    }

    /** A AuthorizeDftTransfer read from its element. */
    static final class DecodedAuthorizeDftTransfer implements AuthorizeDftTransfer {

        private final G2sAmount authAmt;
        private final DftDirection direction;
        private final Calendar expireDateTime;
        private final DftHostException hostException;
        private final DftPaymentMethod payMethod;
        private final long requestId;
        private final long transactionId;
        private final boolean expireCredits;

        DecodedAuthorizeDftTransfer(final Element element) {
            // The three parts of authAmt arrive as separate flat attributes, and absent parts read
            // as zero. For example, with only authAmtCashableAmt present, the promo and non-cash
            // parts are G2sMeterValue.ZERO.
            this.authAmt = G2sAmount.getInstance(amountOf(element, "authAmtCashableAmt"), amountOf(element,
                    "authAmtPromoAmt"), amountOf(element, "authAmtNonCashAmt"));
            this.direction = G2sXml.readEnum(element, "direction", DftDirection::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.hostException = G2sXml.readEnum(element, "hostException", DftHostException::getInstance);
            this.payMethod = G2sXml.readEnum(element, "payMethod", DftPaymentMethod::getInstance);
            this.requestId = G2sXml.readLong(element, "requestId");
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        }

        @Override
        public G2sAmount getAuthAmt() {
            return this.authAmt;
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
        public DftHostException getHostException() {
            return this.hostException;
        }

        @Override
        public DftPaymentMethod getPayMethod() {
            return this.payMethod;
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

    /** The transfer the command carries. */
    public AuthorizeDftTransfer getTransfer() {
        return this.transfer;
    }

    /** The transaction the authorization is for. */
    public long getTransactionId() {
        return this.transfer.getTransactionId();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A transfer given to the second constructor may have no authAmt, so each of the three
        // parts is then passed as null rather than dereferenced. The attribute names must match
        // those the decoding constructor reads.
        G2sXml.write(commandElement, "authAmtCashableAmt",
                (this.transfer.getAuthAmt() == null) ? null : this.transfer.getAuthAmt().getCashableAmount());
        G2sXml.write(commandElement, "authAmtPromoAmt",
                (this.transfer.getAuthAmt() == null) ? null : this.transfer.getAuthAmt().getPromoAmount());
        G2sXml.write(commandElement, "authAmtNonCashAmt",
                (this.transfer.getAuthAmt() == null) ? null : this.transfer.getAuthAmt().getNonCashAmount());
        G2sXml.write(commandElement, "direction", this.transfer.getDirection());
        G2sXml.write(commandElement, "expireDateTime", this.transfer.getExpireDateTime());
        G2sXml.write(commandElement, "hostException", this.transfer.getHostException());
        G2sXml.write(commandElement, "payMethod", this.transfer.getPayMethod());
        G2sXml.write(commandElement, "requestId", this.transfer.getRequestId());
        G2sXml.write(commandElement, "transactionId", this.transfer.getTransactionId());
        G2sXml.write(commandElement, "expireCredits", this.transfer.isExpireCredits());
    }

    /** An amount attribute; absent reads as zero. */
    static G2sMeterValue amountOf(final Element element, final String name) {
        // The other attributes of the transfer get no such default and are kept as read.
        final G2sMeterValue value = G2sXml.readMeterValue(element, name);
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
