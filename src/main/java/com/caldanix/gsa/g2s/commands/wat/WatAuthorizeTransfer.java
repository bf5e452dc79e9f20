package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.player.PayloadXml;
import com.caldanix.gsa.g2s.core.enums.G2SWatHostException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.WATDirection;
import com.caldanix.gsa.g2s.core.enums.WATPaymentMethod;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatAuthorizeTransferInfoSkeleton;

import java.util.Calendar;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * wat.authorizeTransfer: the host authorizes (or denies) a WAT transfer the EGM asked for, with the amounts it allows.
 */
@AnnotationGSACommand(frameKey = WatAuthorizeTransfer.COMMAND_NAME, summary = WatAuthorizeTransfer.SUMMARY,
        commandTag = WatAuthorizeTransfer.COMMAND_NAME)
public class WatAuthorizeTransfer extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "authorizeTransfer";
    public static final String SUMMARY = "wat.authorizeTransfer";

    /**
     * The value may be any WatAuthorizeTransferInfo; only one read from a message is an
     * AuthorizeTransferImpl.
     */
    private WatAuthorizeTransferInfo transfer;

    /**
     * A transfer authorization as an authorizeTransfer element carries it.
     */
    public static class AuthorizeTransferImpl extends WatAuthorizeTransferInfoSkeleton {

        private final String accountId;
        private final G2sMeterValue authorizedCashableAmount;
        private final G2sMeterValue authorizedNonCashableAmount;
        private final G2sMeterValue authorizedPromoAmount;
        private final Calendar expireDateTime;
        private final G2SWatHostException hostException;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final WATPaymentMethod payMethod;
        private final String playerId;
        private final long requestId;
        private final long transactionId;
        private final WATDirection watDirection;
        private final boolean expireCredits;

        /** Reads the attributes of the element. */
        public AuthorizeTransferImpl(final Element node) {
            // Each value is read as its attribute name says; what a missing attribute yields is
            // whatever G2sXml returns for it.
            this.accountId = G2sXml.readString(node, "accountId");
            this.authorizedCashableAmount = G2sXml.readMeterValue(node, "authorizedCashableAmount");
            this.authorizedNonCashableAmount = G2sXml.readMeterValue(node, "authorizedNonCashableAmount");
            this.authorizedPromoAmount = G2sXml.readMeterValue(node, "authorizedPromoAmount");
            this.expireDateTime = G2sXml.readDateTime(node, "expireDateTime");
            // Enum attributes are turned into constants through each type's getInstance lookup.
            this.hostException = G2sXml.readEnum(node, "hostException", G2SWatHostException::getInstance);
            this.idNumber = G2sXml.readString(node, "idNumber");
            this.idReaderType = G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance);
            this.payMethod = G2sXml.readEnum(node, "payMethod", WATPaymentMethod::getInstance);
            this.playerId = G2sXml.readString(node, "playerId");
            this.requestId = G2sXml.readLong(node, "requestId");
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.watDirection = G2sXml.readEnum(node, "watDirection", WATDirection::getInstance);
            this.expireCredits = G2sXml.readBoolean(node, "expireCredits");
        }

        public String getAccountId() {
            return this.accountId;
        }

        public G2sMeterValue getAuthorizedCashableAmount() {
            return this.authorizedCashableAmount;
        }

        public G2sMeterValue getAuthorizedNonCashableAmount() {
            return this.authorizedNonCashableAmount;
        }

        public G2sMeterValue getAuthorizedPromoAmount() {
            return this.authorizedPromoAmount;
        }

        public Calendar getExpireDateTime() {
            return this.expireDateTime;
        }

        public G2SWatHostException getHostException() {
            return this.hostException;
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

        public long getRequestId() {
            return this.requestId;
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public WATDirection getWatDirection() {
            return this.watDirection;
        }

        public boolean isExpireCredits() {
            return this.expireCredits;
        }

    }

    public WatAuthorizeTransfer(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transfer = new AuthorizeTransferImpl(node);
    }

    /** The host's answer to an initiateTransfer. */
    public WatAuthorizeTransfer(final G2sDeviceIdentifier device, final WatAuthorizeTransferInfo transfer) {
        // A command built here always uses the current schema version, whatever the device's
        // message used.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transfer = transfer;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The transfer values (read back from the command when it was built from another implementation). */
    public AuthorizeTransferImpl getTransfer() {
        // For another implementation, each call serializes the command and parses it again, so
        // every call returns a new object.
        return (this.transfer instanceof AuthorizeTransferImpl) ? (AuthorizeTransferImpl) this.transfer
                : new AuthorizeTransferImpl(toG2sMessage().getCommandNode());
    }

    /**
     * The expiry time a host gives credits that do not expire: G2S reads {@code 2000-01-01T00:00:00Z} as no expiry.
     */
    public static final Calendar DEFAULT_EXPIRE_DATE_TIME = noExpiry();

    private static Calendar noExpiry() {
        // UTC is required: in the local zone the same fields would name a different instant.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the milliseconds, which set() leaves alone; without it the value would
        // carry the current millisecond.
        calendar.clear();
        calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These names are the ones AuthorizeTransferImpl reads. Keep the two lists in step, or a
        // value is lost when getTransfer reads the command back.
        PayloadXml.write(commandElement, this.transfer, "accountId", "authorizedCashableAmount",
                "authorizedNonCashableAmount", "authorizedPromoAmount", "expireDateTime", "hostException", "idNumber",
        "idReaderType", "payMethod", "playerId", "requestId", "transactionId", "watDirection", "expireCredits");
    }
}
