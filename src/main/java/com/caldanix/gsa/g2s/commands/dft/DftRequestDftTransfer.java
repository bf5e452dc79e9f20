package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DftDirection;
import com.caldanix.gsa.g2s.core.enums.DftPaymentMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransfer;
import com.caldanix.gsa.g2s.datamodel.bindings.dft.RequestDftTransferSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * dft.requestDftTransfer: the host asks the EGM to transfer funds to or from the credit meter.
 */
@AnnotationGSACommand(frameKey = DftRequestDftTransfer.COMMAND_NAME, summary = DftRequestDftTransfer.SUMMARY,
        commandTag = DftRequestDftTransfer.COMMAND_NAME)
public class DftRequestDftTransfer extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "requestDftTransfer";
    public static final String SUMMARY = "dft.requestDftTransfer";
    /**
     * Sent by the host. The EGM answers with dft.dftRequestPending, which reports that it is
     * working on the transfer.
     */
    public static final String EXPECTED_RESPONSE = "dft.dftRequestPending";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftDftRequestPending.class;

    /**
     * This holds either a DecodedRequestDftTransfer or the caller's object as given. writeCommand
     * reads its getters only when it runs.
     */
    private RequestDftTransfer dftTransferRequest;

    public DftRequestDftTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.dftTransferRequest = new DecodedRequestDftTransfer(node);
    }

    public DftRequestDftTransfer(final G2sDeviceIdentifier device, final RequestDftTransfer dftTransferRequest) {
        // The request is not copied, so changes the caller makes before sending are what gets
        // written.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.dftTransferRequest = dftTransferRequest;
    }

    /**
     * Built by the editors and scripts from named values: direction, expireDateTime, msgDuration, payMethod, reason,
     * requestId, textMessage, expireCredits, systemWin; the others keep their defaults.
     */
    public DftRequestDftTransfer(final G2sCommandDevice device, final CommandParams params) {
        // Each overridden getter calls G2sBeanXml.param every time it is read, so params is
        // consulted when writeCommand runs, not here. The skeleton's value is handed in as the
        // fallback. getReqAmt is not overridden and keeps the skeleton's value.
        this(device, new RequestDftTransferSkeleton() {
            @Override
            public DftDirection getDirection() {
                // Each lookup is given the editor label and the attribute name. Enum values also
                // take the type's getInstance to map the value.
                return G2sBeanXml.param(params, "Direction", "direction", DftDirection::getInstance,
                        super.getDirection());
            }

            @Override
            public Calendar getExpireDateTime() {
                return G2sBeanXml.param(params, "Expire Date Time", "expireDateTime", super.getExpireDateTime());
            }

            @Override
            public int getMsgDuration() {
                return G2sBeanXml.param(params, "Msg Duration", "msgDuration", super.getMsgDuration());
            }

            @Override
            public DftPaymentMethod getPayMethod() {
                return G2sBeanXml.param(params, "Pay Method", "payMethod", DftPaymentMethod::getInstance,
                        super.getPayMethod());
            }

            @Override
            public String getReason() {
                return G2sBeanXml.param(params, "Reason", "reason", super.getReason());
            }

            @Override
            public long getRequestId() {
                return G2sBeanXml.param(params, "Request ID", "requestId", super.getRequestId());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public boolean isExpireCredits() {
                return G2sBeanXml.param(params, "Expire Credits", "expireCredits", super.isExpireCredits());
            }

            @Override
            public boolean isSystemWin() {
                return G2sBeanXml.param(params, "System Win", "systemWin", super.isSystemWin());
            }
        });
    }

    /** A RequestDftTransfer read from its element. */
    static final class DecodedRequestDftTransfer implements RequestDftTransfer {

        /**
         * All fields are final and set once from the element, so a decoded request does not change
         * after parsing.
         */
        private final DftDirection direction;
        private final Calendar expireDateTime;
        private final int msgDuration;
        private final DftPaymentMethod payMethod;
        private final String reason;
        private final G2sAmount reqAmt;
        private final long requestId;
        private final String textMessage;
        private final boolean expireCredits;
        private final boolean systemWin;

        DecodedRequestDftTransfer(final Element element) {
            this.direction = G2sXml.readEnum(element, "direction", DftDirection::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.msgDuration = G2sXml.readInt(element, "msgDuration");
            this.payMethod = G2sXml.readEnum(element, "payMethod", DftPaymentMethod::getInstance);
            // An absent reason reads as an empty string, so a decoded request never returns null
            // here. textMessage below follows the same rule.
            this.reason = textOf(G2sXml.readString(element, "reason"));
            // Each absent part reads as G2sMeterValue.ZERO. For example, with only reqAmtPromoAmt
            // present, the cashable and non-cash parts are ZERO.
            this.reqAmt = G2sAmount.getInstance(amountOf(element, "reqAmtCashableAmt"), amountOf(element,
                    "reqAmtPromoAmt"), amountOf(element, "reqAmtNonCashAmt"));
            this.requestId = G2sXml.readLong(element, "requestId");
            this.textMessage = textOf(G2sXml.readString(element, "textMessage"));
            this.expireCredits = G2sXml.readBoolean(element, "expireCredits");
            this.systemWin = G2sXml.readBoolean(element, "systemWin");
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
        public int getMsgDuration() {
            return this.msgDuration;
        }

        @Override
        public DftPaymentMethod getPayMethod() {
            return this.payMethod;
        }

        @Override
        public String getReason() {
            return this.reason;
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
        public String getTextMessage() {
            return this.textMessage;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        public boolean isSystemWin() {
            return this.systemWin;
        }
    }

    /** The dftTransferRequest the command carries. */
    public RequestDftTransfer getDftTransferRequest() {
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
        G2sXml.write(commandElement, "msgDuration", this.dftTransferRequest.getMsgDuration());
        G2sXml.write(commandElement, "payMethod", this.dftTransferRequest.getPayMethod());
        G2sXml.write(commandElement, "reason", this.dftTransferRequest.getReason());
        // A caller's request may have a null reqAmt. In that case null is passed for all three
        // parts instead of calling through it.
        G2sXml.write(commandElement, "reqAmtCashableAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getCashableAmount());
        G2sXml.write(commandElement, "reqAmtPromoAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getPromoAmount());
        G2sXml.write(commandElement, "reqAmtNonCashAmt",
                (this.dftTransferRequest.getReqAmt() == null) ? null : this.dftTransferRequest.getReqAmt().getNonCashAmount());
        G2sXml.write(commandElement, "requestId", this.dftTransferRequest.getRequestId());
        G2sXml.write(commandElement, "textMessage", this.dftTransferRequest.getTextMessage());
        G2sXml.write(commandElement, "expireCredits", this.dftTransferRequest.isExpireCredits());
        G2sXml.write(commandElement, "systemWin", this.dftTransferRequest.isSystemWin());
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
