package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.CashoutMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.cashout.CashoutInitiateCashoutRequestInfoSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * cashout.initiateCashoutRequest: the host asks the EGM to cash out credits by the given method.
 */
@AnnotationGSACommand(frameKey = CashoutInitiateCashoutRequest.COMMAND_NAME,
        summary = CashoutInitiateCashoutRequest.SUMMARY, commandTag = CashoutInitiateCashoutRequest.COMMAND_NAME)
public class CashoutInitiateCashoutRequest extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "initiateCashoutRequest";
    public static final String SUMMARY = "cashout.initiateCashoutRequest";
    /**
     * The EGM is expected to answer with cashoutRequestPending, which EXPECTED_RESPONSE_CLASS
     * names as a type.
     */
    public static final String EXPECTED_RESPONSE = "cashout.cashoutRequestPending";
    public static final Class<CashoutCashoutRequestPending> EXPECTED_RESPONSE_CLASS =
            CashoutCashoutRequestPending.class;

    /**
     * Either a CashoutRequestImpl read from a message or any other implementation, such as the
     * params skeleton; getCashoutRequest handles both.
     */
    private CashoutInitiateCashoutRequestInfo cashoutRequest;

    /**
     * A host cashout request as an initiateCashoutRequest element carries it.
     */
    public static class CashoutRequestImpl implements CashoutInitiateCashoutRequestInfo {

        private final long requestId;
        private final CashoutMethod cashoutMethod;
        private final G2sMeterValue requestCashableAmount;
        private final G2sMeterValue requestPromoAmount;
        private final G2sMeterValue requestNonCashableAmount;
        private final boolean reduceAmounts;
        private final String textMessage;
        private final long messageDuration;

        /** Reads the attributes of the element. */
        public CashoutRequestImpl(final Element node) {
            // The attribute names read here must match those listed in writeCommand, because
            // getCashoutRequest rebuilds from the written command.
            this.requestId = G2sXml.readLong(node, "requestId");
            this.cashoutMethod = G2sXml.readEnum(node, "cashoutMethod", CashoutMethod::getInstance);
            // The three amounts are separate meter values: cashable, promo and non-cashable.
            this.requestCashableAmount = G2sXml.readMeterValue(node, "requestCashableAmount");
            this.requestPromoAmount = G2sXml.readMeterValue(node, "requestPromoAmount");
            this.requestNonCashableAmount = G2sXml.readMeterValue(node, "requestNonCashableAmount");
            this.reduceAmounts = G2sXml.readBoolean(node, "reduceAmounts");
            this.textMessage = G2sXml.readString(node, "textMessage");
            this.messageDuration = G2sXml.readLong(node, "messageDuration");
        }

        public long getRequestId() {
            return this.requestId;
        }

        public CashoutMethod getCashoutMethod() {
            return this.cashoutMethod;
        }

        public G2sMeterValue getRequestCashableAmount() {
            return this.requestCashableAmount;
        }

        public G2sMeterValue getRequestPromoAmount() {
            return this.requestPromoAmount;
        }

        public G2sMeterValue getRequestNonCashableAmount() {
            return this.requestNonCashableAmount;
        }

        public boolean isReduceAmounts() {
            return this.reduceAmounts;
        }

        public String getTextMessage() {
            return this.textMessage;
        }

        public long getMessageDuration() {
            return this.messageDuration;
        }

    }

    public CashoutInitiateCashoutRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.cashoutRequest = new CashoutRequestImpl(node);
    }

    /** A request to cash out these amounts. */
    public CashoutInitiateCashoutRequest(final G2sDeviceIdentifier device,
            final CashoutInitiateCashoutRequestInfo cashoutRequest) {
        // Host-built requests always use the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.cashoutRequest = cashoutRequest;
    }

    /**
     * Built by the editors and scripts from named values: cashoutMethod, messageDuration, requestCashableAmount,
     * requestId, requestNonCashableAmount, requestPromoAmount, textMessage, reduceAmounts.
     */
    public CashoutInitiateCashoutRequest(final G2sCommandDevice device, final CommandParams params) {
        // Each getter queries params every time it is called, not once at construction, and falls
        // back to the skeleton's own value when params give none.
        this(device, new CashoutInitiateCashoutRequestInfoSkeleton() {
            @Override
            public CashoutMethod getCashoutMethod() {
                // Each lookup passes a label and the attribute name, plus the skeleton value as
                // the fallback; the enum and meter getters also pass a converter.
                return G2sBeanXml.param(params, "Cashout Method", "cashoutMethod", CashoutMethod::getInstance,
                        super.getCashoutMethod());
            }

            @Override
            public long getMessageDuration() {
                return G2sBeanXml.param(params, "Message Duration", "messageDuration", super.getMessageDuration());
            }

            @Override
            public G2sMeterValue getRequestCashableAmount() {
                return G2sBeanXml.param(params, "Request Cashable Amount", "requestCashableAmount",
                        G2sMeterValue::getInstance, super.getRequestCashableAmount());
            }

            @Override
            public long getRequestId() {
                return G2sBeanXml.param(params, "Request ID", "requestId", super.getRequestId());
            }

            @Override
            public G2sMeterValue getRequestNonCashableAmount() {
                return G2sBeanXml.param(params, "Request Non Cashable Amount", "requestNonCashableAmount",
                        G2sMeterValue::getInstance, super.getRequestNonCashableAmount());
            }

            @Override
            public G2sMeterValue getRequestPromoAmount() {
                return G2sBeanXml.param(params, "Request Promo Amount", "requestPromoAmount",
                        G2sMeterValue::getInstance, super.getRequestPromoAmount());
            }

            @Override
            public String getTextMessage() {
                return G2sBeanXml.param(params, "Text Message", "textMessage", super.getTextMessage());
            }

            @Override
            public boolean isReduceAmounts() {
                return G2sBeanXml.param(params, "Reduce Amounts", "reduceAmounts", super.isReduceAmounts());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The cashoutRequest values (read back from the command when it was built from another implementation). */
    public CashoutRequestImpl getCashoutRequest() {
        // A request built from another implementation is written out and read back, so the result
        // shows what would be sent. That path builds a new object on every call.
        return (this.cashoutRequest instanceof CashoutRequestImpl) ? (CashoutRequestImpl) this.cashoutRequest
                : new CashoutRequestImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // The names must stay in step with the reads in CashoutRequestImpl. A name missing here
        // would be lost in getCashoutRequest's round trip.
        PayloadXml.write(commandElement, this.cashoutRequest, "requestId", "cashoutMethod", "requestCashableAmount",
                "requestPromoAmount", "requestNonCashableAmount", "reduceAmounts", "textMessage", "messageDuration");
    }
}
