package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherHostException;
import com.caldanix.gsa.g2s.core.enums.HostAction;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherAuthorizeVoucherInfo;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * voucher.authorizeVoucher: the host answers a redeem request: whether and how the voucher is paid.
 */
@AnnotationGSACommand(frameKey = VoucherAuthorizeVoucher.COMMAND_NAME, summary = VoucherAuthorizeVoucher.SUMMARY,
        commandTag = VoucherAuthorizeVoucher.COMMAND_NAME)
public class VoucherAuthorizeVoucher extends AbstractG2SCommand implements HostResponse {

    /**
     * Used as frame key, command tag and command name. Changing it changes how this command is
     * matched as well as how it is written.
     */
    public static final String COMMAND_NAME = "authorizeVoucher";
    public static final String SUMMARY = "voucher.authorizeVoucher";

    /**
     * Either decoded from an incoming message or supplied by the caller. writeCommand calls every
     * getter on it, so a supplied value must not be null.
     */
    private VoucherAuthorizeVoucherInfo authorizeVoucher;

    public VoucherAuthorizeVoucher(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The whole command element is read once, here. The decoded info does not change
        // afterwards.
        this.authorizeVoucher = new DecodedVoucherAuthorizeVoucherInfo(node);
    }

    public VoucherAuthorizeVoucher(final G2sDeviceIdentifier device,
            final VoucherAuthorizeVoucherInfo authorizeVoucher) {
        // Built for sending, so it is stamped with the current schema version rather than one
        // taken from a message.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.authorizeVoucher = authorizeVoucher;
    }

    /** A VoucherAuthorizeVoucherInfo read from its element. */
    static final class DecodedVoucherAuthorizeVoucherInfo implements VoucherAuthorizeVoucherInfo {

        /**
         * Every field is final and set only in the constructor, so a decoded info never changes
         * after it is built.
         */
        private final CreditType creditType;
        private final Calendar expireDateTime;
        private final HostAction hostAction;
        private final G2SVoucherHostException hostException;
        private final long transactionId;
        private final String validationId;
        private final G2sMeterValue voucherAmount;
        private final long voucherSequence;
        private final VoucherSource voucherSource;
        private final boolean expireCredits;
        private final boolean largeWin;

        DecodedVoucherAuthorizeVoucherInfo(final Element element) {
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.hostAction = G2sXml.readEnum(element, "hostAction", HostAction::getInstance);
            this.hostException = G2sXml.readEnum(element, "hostException", G2SVoucherHostException::getInstance);
            this.transactionId = G2sXml.readLong(element, "transactionId");
            // A missing validationId is kept as an empty string, never null, so callers of
            // getValidationId on a decoded command need no null check.
            this.validationId = textOf(G2sXml.readString(element, "validationId"));
            this.voucherAmount = G2sXml.readMeterValue(element, "voucherAmount");
            this.voucherSequence = G2sXml.readLong(element, "voucherSequence");
            this.voucherSource = G2sXml.readEnum(element, "voucherSource", VoucherSource::getInstance);
            this.expireCredits = G2sXml.readBoolean(element, "expireCredits");
            this.largeWin = G2sXml.readBoolean(element, "largeWin");
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public Calendar getExpireDateTime() {
            // Returns the stored Calendar itself, not a copy. Changing the returned value changes
            // this info.
            return this.expireDateTime;
        }

        @Override
        public HostAction getHostAction() {
            return this.hostAction;
        }

        @Override
        public G2SVoucherHostException getHostException() {
            return this.hostException;
        }

        @Override
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public String getValidationId() {
            return this.validationId;
        }

        @Override
        public G2sMeterValue getVoucherAmount() {
            return this.voucherAmount;
        }

        @Override
        public long getVoucherSequence() {
            return this.voucherSequence;
        }

        @Override
        public VoucherSource getVoucherSource() {
            return this.voucherSource;
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        public boolean isLargeWin() {
            return this.largeWin;
        }
    }

    /** The authorizeVoucher the command carries. */
    public VoucherAuthorizeVoucherInfo getAuthorizeVoucher() {
        return this.authorizeVoucher;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the same eleven fields the decoder reads, under the same names. A field added on
        // one side only is lost on a write-then-read round trip.
        G2sXml.write(commandElement, "creditType", this.authorizeVoucher.getCreditType());
        G2sXml.write(commandElement, "expireDateTime", this.authorizeVoucher.getExpireDateTime());
        G2sXml.write(commandElement, "hostAction", this.authorizeVoucher.getHostAction());
        G2sXml.write(commandElement, "hostException", this.authorizeVoucher.getHostException());
        G2sXml.write(commandElement, "transactionId", this.authorizeVoucher.getTransactionId());
        G2sXml.write(commandElement, "validationId", this.authorizeVoucher.getValidationId());
        G2sXml.write(commandElement, "voucherAmount", this.authorizeVoucher.getVoucherAmount());
        G2sXml.write(commandElement, "voucherSequence", this.authorizeVoucher.getVoucherSequence());
        G2sXml.write(commandElement, "voucherSource", this.authorizeVoucher.getVoucherSource());
        G2sXml.write(commandElement, "expireCredits", this.authorizeVoucher.isExpireCredits());
        G2sXml.write(commandElement, "largeWin", this.authorizeVoucher.isLargeWin());
    }

    /**
     * Maps only null to "". Any other value, an empty one included, is returned unchanged.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
