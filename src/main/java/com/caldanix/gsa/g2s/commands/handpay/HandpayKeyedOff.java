package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayKeyedOffInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * handpay.keyedOff: the EGM reports that a handpay was keyed off, how and for what amounts.
 */
@AnnotationGSACommand(frameKey = HandpayKeyedOff.COMMAND_NAME, summary = HandpayKeyedOff.SUMMARY,
        commandTag = HandpayKeyedOff.COMMAND_NAME)
public class HandpayKeyedOff extends AbstractG2SCommand implements EgmRequest {

    /**
     * This value is the element name and also the frame key and command tag in the annotation
     * above.
     */
    public static final String COMMAND_NAME = "keyedOff";
    public static final String SUMMARY = "handpay.keyedOff";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same reply and have to be changed
     * together.
     */
    public static final String EXPECTED_RESPONSE = "handpay.keyedOffAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = HandpayKeyedOffAck.class;

    private HandpayKeyedOffInterface keyedOffRequest;

    public HandpayKeyedOff(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.keyedOffRequest = new DecodedHandpayKeyedOffInterface(node);
    }

    public HandpayKeyedOff(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final HandpayKeyedOffInterface keyedOffRequest) {
        super(schemaVersion, source, destination, device);
        this.keyedOffRequest = keyedOffRequest;
    }

    /** The key-off again, as its log entry records it (a retry after a restart). */
    public HandpayKeyedOff(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination,
            final G2sDeviceIdentifier device, final HandpayLogEntry entry) {
        this(schemaVersion, source, destination, device, toKeyedOff(entry));
    }

    /**
     * The amount sent is the entry's request amount, and the time sent is its last processed time.
     * A retried key-off therefore reports the amount that was requested. Each value is read from
     * the entry when the command is written.
     */
    private static HandpayKeyedOffInterface toKeyedOff(final HandpayLogEntry entry) {
        return new HandpayKeyedOffInterface() {
            @Override
            public long getTransactionId() {
                return entry.getTransactionId();
            }

            @Override
            public KeyOffType getKeyOffType() {
                return entry.getKeyOffType();
            }

            @Override
            public G2sAmount getKeyOffAmount() {
                return entry.getRequestAmount();
            }

            @Override
            public Calendar getKeyOffDateTime() {
                return entry.getLastProcessedTime();
            }
        };
    }

    /** A HandpayKeyedOffInterface read from its element. */
    static final class DecodedHandpayKeyedOffInterface extends HandpayKeyedOffInterface {

        private final G2sAmount keyOffAmount;
        private final Calendar keyOffDateTime;
        private final KeyOffType keyOffType;
        private final long transactionId;

        /**
         * Missing amount parts read as zero, so the decoded amount always has three parts. For
         * example, keyOffPromoAmt at 200 alone gives cashable 0, promo 200 and non-cash 0.
         */
        DecodedHandpayKeyedOffInterface(final Element element) {
            this.keyOffAmount = G2sAmount.getInstance(amountOf(element, "keyOffCashableAmt"), amountOf(element,
                    "keyOffPromoAmt"), amountOf(element, "keyOffNonCashAmt"));
            this.keyOffDateTime = G2sXml.readDateTime(element, "keyOffDateTime");
            this.keyOffType = G2sXml.readEnum(element, "keyOffType", KeyOffType::getInstance);
            this.transactionId = G2sXml.readLong(element, "transactionId");
        }

        @Override
        public G2sAmount getKeyOffAmount() {
            return this.keyOffAmount;
        }

        @Override
        public Calendar getKeyOffDateTime() {
            return this.keyOffDateTime;
        }

        @Override
        public KeyOffType getKeyOffType() {
            return this.keyOffType;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }
    }

    /** The keyedOffRequest the command carries. */
    public HandpayKeyedOffInterface getKeyedOffRequest() {
        return this.keyedOffRequest;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // All three parts come from the same G2sAmount. A null amount writes null for each of
        // them.
        G2sXml.write(commandElement, "keyOffCashableAmt",
                (this.keyedOffRequest.getKeyOffAmount() == null) ? null : this.keyedOffRequest.getKeyOffAmount().getCashableAmount());
        G2sXml.write(commandElement, "keyOffPromoAmt",
                (this.keyedOffRequest.getKeyOffAmount() == null) ? null : this.keyedOffRequest.getKeyOffAmount().getPromoAmount());
        G2sXml.write(commandElement, "keyOffNonCashAmt",
                (this.keyedOffRequest.getKeyOffAmount() == null) ? null : this.keyedOffRequest.getKeyOffAmount().getNonCashAmount());
        G2sXml.write(commandElement, "keyOffDateTime", this.keyedOffRequest.getKeyOffDateTime());
        G2sXml.write(commandElement, "keyOffType", this.keyedOffRequest.getKeyOffType());
        G2sXml.write(commandElement, "transactionId", this.keyedOffRequest.getTransactionId());
    }

    /** An amount attribute; absent reads as zero. */
    static G2sMeterValue amountOf(final Element element, final String name) {
        // This follows the same rule as HandpayHandpayRequest.amountOf, but the two are separate
        // copies, so a change to one does not reach the other.
        final G2sMeterValue value = G2sXml.readMeterValue(element, name);
        return (value == null) ? G2sMeterValue.ZERO : value;
    }
}
