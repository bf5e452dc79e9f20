package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatInitiateTransferInfoSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * wat.initiateRequest: the host asks the EGM to transfer credits to or from a wagering account.
 */
@AnnotationGSACommand(frameKey = WatInitiateRequest.COMMAND_NAME, summary = WatInitiateRequest.SUMMARY,
        commandTag = WatInitiateRequest.COMMAND_NAME)
public class WatInitiateRequest extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "initiateRequest";
    public static final String SUMMARY = "wat.initiateRequest";
    public static final String EXPECTED_RESPONSE = "wat.requestPending";
    /**
     * wat.requestPending answers this request; keep the name and the class in step.
     */
    public static final Class<WatRequestPending> EXPECTED_RESPONSE_CLASS = WatRequestPending.class;

    /**
     * Holds one of three things: an InitiateTransferImpl read from a message, a params-backed
     * skeleton, or a caller's own implementation. writeCommand and getTransfer accept all of them.
     */
    private WatInitiateTransferInfo transfer;

    /**
     * A transfer request as an initiateRequest element carries it.
     */
    public static class InitiateTransferImpl extends WatInitiateTransferInfoSkeleton {

        private final String accountId;
        /**
         * Calendar is mutable and getExpireDateTime returns this same object, so callers must not
         * change it.
         */
        private final Calendar expireDateTime;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final WATPaymentMethod payMethod;
        private final String playerId;
        private final G2sMeterValue requestCashableAmount;
        private final long requestId;
        private final G2sMeterValue requestNonCashableAmount;
        private final G2sMeterValue requestPromoAmount;
        private final long transactionId;
        private final WATDirection watDirection;
        private final boolean reduceAmounts;

        /** Reads the attributes of the element. */
        public InitiateTransferImpl(final Element node) {
            // Reads the thirteen attributes that writeCommand lists; the two lists must keep the
            // same names.
            this.accountId = G2sXml.readString(node, "accountId");
            this.expireDateTime = G2sXml.readDateTime(node, "expireDateTime");
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.payMethod = G2sXml.readEnum(node, "payMethod", WATPaymentMethod::getInstance);
            this.playerId = G2sXml.readString(node, "playerId");
            this.requestCashableAmount = G2sXml.readMeterValue(node, "requestCashableAmount");
            this.requestId = G2sXml.readLong(node, "requestId");
            this.requestNonCashableAmount = G2sXml.readMeterValue(node, "requestNonCashableAmount");
            this.requestPromoAmount = G2sXml.readMeterValue(node, "requestPromoAmount");
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.watDirection = G2sXml.readEnum(node, "watDirection", WATDirection::getInstance);
            this.reduceAmounts = G2sXml.readBoolean(node, "reduceAmounts");
        }

        public String getAccountId() {
            return this.accountId;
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

        public WATPaymentMethod getPayMethod() {
            return this.payMethod;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public G2sMeterValue getRequestCashableAmount() {
            return this.requestCashableAmount;
        }

        public long getRequestId() {
            return this.requestId;
        }

        public G2sMeterValue getRequestNonCashableAmount() {
            return this.requestNonCashableAmount;
        }

        public G2sMeterValue getRequestPromoAmount() {
            return this.requestPromoAmount;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public WATDirection getWatDirection() {
            return this.watDirection;
        }

        public boolean isReduceAmounts() {
            return this.reduceAmounts;
        }

    }

    public WatInitiateRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The message constructor always yields an InitiateTransferImpl, so getTransfer returns
        // this object without re-reading it.
        this.transfer = new InitiateTransferImpl(node);
    }

    /** A request to move these amounts between the wagering account and the EGM. */
    public WatInitiateRequest(final G2sDeviceIdentifier device, final WatInitiateTransferInfo transfer) {
        // Requests built here always carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transfer = transfer;
    }

    /**
     * Built by the editors and scripts from named values: accountId, expireDateTime, idNumber, idReaderType,
     * payMethod, playerId, requestCashableAmount, requestId, requestNonCashableAmount, requestPromoAmount,
     * transactionId, watDirection, reduceAmounts.
     */
    public WatInitiateRequest(final G2sCommandDevice device, final CommandParams params) {
        // The anonymous skeleton copies nothing. Each getter looks up params on every call, so the
        // values written are whatever params gives at that time.
        this(device, new WatInitiateTransferInfoSkeleton() {
            @Override
            public String getAccountId() {
                // Each super call supplies the skeleton's own value as the fallback for this key.
                return G2sBeanXml.param(params, "Account ID", "accountId", super.getAccountId());
            }

            @Override
            public Calendar getExpireDateTime() {
                return G2sBeanXml.param(params, "Expire Date Time", "expireDateTime", super.getExpireDateTime());
            }

            @Override
            public String getIdNumber() {
                return G2sBeanXml.param(params, "ID Number", "idNumber", super.getIdNumber());
            }

            @Override
            public IdReaderType getIdReaderType() {
                // Enum and meter values pass a converter such as IdReaderType::getInstance along
                // with the fallback.
                return G2sBeanXml.param(params, "ID Reader Type", "idReaderType", IdReaderType::getInstance,
                        super.getIdReaderType());
            }

            @Override
            public WATPaymentMethod getPayMethod() {
                return G2sBeanXml.param(params, "Pay Method", "payMethod", WATPaymentMethod::getInstance,
                        super.getPayMethod());
            }

            @Override
            public String getPlayerId() {
                return G2sBeanXml.param(params, "Player ID", "playerId", super.getPlayerId());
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
            public long getTransactionId() {
                return G2sBeanXml.param(params, "Transaction ID", "transactionId", super.getTransactionId());
            }

            @Override
            public WATDirection getWatDirection() {
                return G2sBeanXml.param(params, "WAT Direction", "watDirection", WATDirection::getInstance,
                        super.getWatDirection());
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

    /** The transfer values (read back from the command when it was built from another implementation). */
    public InitiateTransferImpl getTransfer() {
        // For any other implementation, each call reads a new InitiateTransferImpl from the
        // command's message. The result is a snapshot, so later changes to params do not show in
        // it.
        return (this.transfer instanceof InitiateTransferImpl) ? (InitiateTransferImpl) this.transfer
                : new InitiateTransferImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // A name missing here is left out of the element, and getTransfer no longer sees it when
        // it reads the command back.
        PayloadXml.write(commandElement, this.transfer, "accountId", "expireDateTime", "idNumber", "idReaderType",
                "payMethod", "playerId", "requestCashableAmount", "requestId", "requestNonCashableAmount",
        "requestPromoAmount", "transactionId", "watDirection", "reduceAmounts");
    }
}
