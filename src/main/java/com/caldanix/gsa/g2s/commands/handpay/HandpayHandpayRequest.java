package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.HandpayType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayRequest;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * handpay.handpayRequest: the EGM reports a handpay that needs the host (a jackpot or a cancelled credit).
 */
@AnnotationGSACommand(frameKey = HandpayHandpayRequest.COMMAND_NAME, summary = HandpayHandpayRequest.SUMMARY,
        commandTag = HandpayHandpayRequest.COMMAND_NAME)
public class HandpayHandpayRequest extends AbstractG2SCommand implements EgmRequest {

    /**
     * This value is the element name and also the frame key and command tag in the annotation
     * above, so changing it changes all three.
     */
    public static final String COMMAND_NAME = "handpayRequest";
    public static final String SUMMARY = "handpay.handpayRequest";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same reply and have to be changed
     * together.
     */
    public static final String EXPECTED_RESPONSE = "handpay.handpayAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HandpayHandpayAck.class;

    private HandpayRequest handpayRequest;

    /**
     * Decodes an inbound command. On this path amounts and texts are never null: missing amount
     * parts read as zero, and a missing idNumber or playerId reads as an empty string.
     */
    public HandpayHandpayRequest(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.handpayRequest = new DecodedHandpayRequest(node);
    }

    /**
     * Keeps the request as given. Its getters are called again each time the command is written,
     * not copied here.
     */
    public HandpayHandpayRequest(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final HandpayRequest handpayRequest) {
        super(schemaVersion, source, destination, device);
        this.handpayRequest = handpayRequest;
    }

    /** The request again, as its log entry records it (a retry after a restart). */
    public HandpayHandpayRequest(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination,
            final G2sDeviceIdentifier device, final HandpayLogEntry entry) {
        this(schemaVersion, source, destination, device, toRequest(entry));
    }

    /**
     * Every getter reads the log entry at call time, so the command writes what the entry holds
     * when it is written, not when it was built. No defaults are added here: a null amount or text
     * in the entry stays null.
     */
    private static HandpayRequest toRequest(final HandpayLogEntry entry) {
        return new HandpayRequest() {
            @Override
            public long getTransactionId() {
                return entry.getTransactionId();
            }

            @Override
            public HandpayType getHandpayType() {
                return entry.getHandpayType();
            }

            @Override
            public G2sAmount getRequestAmount() {
                return entry.getRequestAmount();
            }

            @Override
            public G2sAmount getEgmPaidAmount() {
                return entry.getEgmPaidAmount();
            }

            @Override
            public String getIdNumber() {
                return entry.getIdNumber();
            }

            @Override
            public IdReaderType getIdReaderType() {
                return entry.getIdReaderType();
            }

            @Override
            public String getPlayerId() {
                return entry.getPlayerId();
            }

            @Override
            public Calendar getHandpayDateTime() {
                return entry.getHandpayDateTime();
            }

            @Override
            public boolean isLocalCredit() {
                return entry.isLocalCredit();
            }

            @Override
            public boolean isLocalHandpay() {
                return entry.isLocalHandpay();
            }

            @Override
            public boolean isLocalVoucher() {
                return entry.isLocalVoucher();
            }

            @Override
            public boolean isLocalWat() {
                return entry.isLocalWat();
            }

            @Override
            public boolean isRemoteCredit() {
                return entry.isRemoteCredit();
            }

            @Override
            public boolean isRemoteHandpay() {
                return entry.isRemoteHandpay();
            }

            @Override
            public boolean isRemoteVoucher() {
                return entry.isRemoteVoucher();
            }

            @Override
            public boolean isRemoteWat() {
                return entry.isRemoteWat();
            }
        };
    }

    /** A HandpayRequest read from its element. */
    static final class DecodedHandpayRequest extends HandpayRequest {

        private final G2sAmount egmPaidAmount;
        private final Calendar handpayDateTime;
        private final HandpayType handpayType;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String playerId;
        private final G2sAmount requestAmount;
        private final long transactionId;
        private final boolean localCredit;
        private final boolean localHandpay;
        private final boolean localVoucher;
        private final boolean localWat;
        private final boolean remoteCredit;
        private final boolean remoteHandpay;
        private final boolean remoteVoucher;
        private final boolean remoteWat;

        /**
         * All sixteen values are read once here, and the element is not kept. A new attribute has
         * to be added here, in toRequest and in writeCommand, or it is dropped on one of those
         * paths.
         */
        DecodedHandpayRequest(final Element element) {
            // Each amount is three attributes. With only egmPaidCashableAmt present at 500, the
            // amount is cashable 500, promo 0 and non-cash 0. With none present, all three parts
            // are zero.
            this.egmPaidAmount = G2sAmount.getInstance(amountOf(element, "egmPaidCashableAmt"), amountOf(element,
                    "egmPaidPromoAmt"), amountOf(element, "egmPaidNonCashAmt"));
            this.handpayDateTime = G2sXml.readDateTime(element, "handpayDateTime");
            this.handpayType = G2sXml.readEnum(element, "handpayType", HandpayType::getInstance);
            // Absent becomes "", so getIdNumber on a decoded request never returns null. The same
            // holds for playerId.
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            this.requestAmount = G2sAmount.getInstance(amountOf(element, "requestCashableAmt"), amountOf(element,
                    "requestPromoAmt"), amountOf(element, "requestNonCashAmt"));
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.localCredit = G2sXml.readBoolean(element, "localCredit");
            this.localHandpay = G2sXml.readBoolean(element, "localHandpay");
            this.localVoucher = G2sXml.readBoolean(element, "localVoucher");
            this.localWat = G2sXml.readBoolean(element, "localWat");
            this.remoteCredit = G2sXml.readBoolean(element, "remoteCredit");
            this.remoteHandpay = G2sXml.readBoolean(element, "remoteHandpay");
            this.remoteVoucher = G2sXml.readBoolean(element, "remoteVoucher");
            this.remoteWat = G2sXml.readBoolean(element, "remoteWat");
        }

        @Override
        public G2sAmount getEgmPaidAmount() {
            return this.egmPaidAmount;
        }

        @Override
        public Calendar getHandpayDateTime() {
            return this.handpayDateTime;
        }

        @Override
        public HandpayType getHandpayType() {
            return this.handpayType;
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
        public String getPlayerId() {
            return this.playerId;
        }

        @Override
        public G2sAmount getRequestAmount() {
            return this.requestAmount;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public boolean isLocalCredit() {
            return this.localCredit;
        }

        @Override
        public boolean isLocalHandpay() {
            return this.localHandpay;
        }

        @Override
        public boolean isLocalVoucher() {
            return this.localVoucher;
        }

        @Override
        public boolean isLocalWat() {
            return this.localWat;
        }

        @Override
        public boolean isRemoteCredit() {
            return this.remoteCredit;
        }

        @Override
        public boolean isRemoteHandpay() {
            return this.remoteHandpay;
        }

        @Override
        public boolean isRemoteVoucher() {
            return this.remoteVoucher;
        }

        @Override
        public boolean isRemoteWat() {
            return this.remoteWat;
        }
    }

    /** The handpayRequest the command carries. */
    public HandpayRequest getHandpayRequest() {
        return this.handpayRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A null amount writes null for each of its three parts, so a built request with no
        // egmPaidAmount does not throw here. The request amount below follows the same rule.
        G2sXml.write(commandElement, "egmPaidCashableAmt",
                (this.handpayRequest.getEgmPaidAmount() == null) ? null : this.handpayRequest.getEgmPaidAmount().getCashableAmount());
        G2sXml.write(commandElement, "egmPaidPromoAmt",
                (this.handpayRequest.getEgmPaidAmount() == null) ? null : this.handpayRequest.getEgmPaidAmount().getPromoAmount());
        G2sXml.write(commandElement, "egmPaidNonCashAmt",
                (this.handpayRequest.getEgmPaidAmount() == null) ? null : this.handpayRequest.getEgmPaidAmount().getNonCashAmount());
        G2sXml.write(commandElement, "handpayDateTime", this.handpayRequest.getHandpayDateTime());
        G2sXml.write(commandElement, "handpayType", this.handpayRequest.getHandpayType());
        G2sXml.write(commandElement, "idNumber", this.handpayRequest.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.handpayRequest.getIdReaderType());
        G2sXml.write(commandElement, "playerId", this.handpayRequest.getPlayerId());
        G2sXml.write(commandElement, "requestCashableAmt",
                (this.handpayRequest.getRequestAmount() == null) ? null : this.handpayRequest.getRequestAmount().getCashableAmount());
        G2sXml.write(commandElement, "requestPromoAmt",
                (this.handpayRequest.getRequestAmount() == null) ? null : this.handpayRequest.getRequestAmount().getPromoAmount());
        G2sXml.write(commandElement, "requestNonCashAmt",
                (this.handpayRequest.getRequestAmount() == null) ? null : this.handpayRequest.getRequestAmount().getNonCashAmount());
        G2sXml.write(commandElement, "transactionId", this.handpayRequest.getTransactionId());
        G2sXml.write(commandElement, "localCredit", this.handpayRequest.isLocalCredit());
        G2sXml.write(commandElement, "localHandpay", this.handpayRequest.isLocalHandpay());
        G2sXml.write(commandElement, "localVoucher", this.handpayRequest.isLocalVoucher());
        G2sXml.write(commandElement, "localWat", this.handpayRequest.isLocalWat());
        G2sXml.write(commandElement, "remoteCredit", this.handpayRequest.isRemoteCredit());
        G2sXml.write(commandElement, "remoteHandpay", this.handpayRequest.isRemoteHandpay());
        G2sXml.write(commandElement, "remoteVoucher", this.handpayRequest.isRemoteVoucher());
        G2sXml.write(commandElement, "remoteWat", this.handpayRequest.isRemoteWat());
    }

    /**
     * Only null changes, and it becomes ""; any other value, the empty string included, passes
     * through unchanged.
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
