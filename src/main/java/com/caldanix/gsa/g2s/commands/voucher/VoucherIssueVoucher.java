package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.EGMAction;
import com.caldanix.gsa.g2s.core.enums.G2SVoucherEgmException;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.VoucherSource;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sSourceReference;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherIssueRequest;

import java.util.Calendar;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * voucher.issueVoucher: the EGM reports a voucher it printed.
 */
@AnnotationGSACommand(frameKey = VoucherIssueVoucher.COMMAND_NAME, summary = VoucherIssueVoucher.SUMMARY,
        commandTag = VoucherIssueVoucher.COMMAND_NAME)
public class VoucherIssueVoucher extends AbstractG2SCommand implements EgmRequest {

    /**
     * Used as frame key, command tag and command name. Changing it changes how this command is
     * matched as well as how it is written.
     */
    public static final String COMMAND_NAME = "issueVoucher";
    public static final String SUMMARY = "voucher.issueVoucher";
    /**
     * Names the answer to this request. Keep it and EXPECTED_RESPONSE_CLASS pointing at the same
     * command.
     */
    public static final String EXPECTED_RESPONSE = "voucher.issueVoucherAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherIssueVoucherAck.class;

    private VoucherIssueRequest voucherIssueRequest;
    /**
     * Set only by the building constructor, so a command read from a message holds null here. It
     * is never written into the message.
     */
    private VoucherDeviceProfile profile;
    /**
     * Belongs to the class element, not the command element. A command built for sending starts
     * with false until setSessionRetry is called.
     */
    private boolean sessionRetry;

    public VoucherIssueVoucher(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.voucherIssueRequest = new DecodedVoucherIssueRequest(node);
        // sessionRetry is an attribute of the class node, so it is read from getClassNode rather
        // than from the command node used above.
        this.sessionRetry = G2sXml.readBoolean(message.getClassNode(), "sessionRetry");
    }

    public VoucherIssueVoucher(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final VoucherIssueRequest voucherIssueRequest, final VoucherDeviceProfile profile) {
        // Unlike the host responses, the caller picks the schema version, source and destination.
        // The caller also supplies the profile.
        super(schemaVersion, source, destination, device);
        this.voucherIssueRequest = voucherIssueRequest;
        this.profile = profile;
    }

    /** A VoucherIssueRequest read from its element. */
    static final class DecodedVoucherIssueRequest implements VoucherIssueRequest {

        /**
         * Every field is final and set only in the constructor, so a decoded request never changes
         * after it is built.
         */
        private final CreditType creditType;
        private final EGMAction egmAction;
        private final G2SVoucherEgmException egmException;
        private final Calendar expireDateTime;
        private final int expireDays;
        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String playerId;
        private final long transactionId;
        private final G2sMeterValue transferAmount;
        private final Calendar transferDateTime;
        private final String validationId;
        private final G2sMeterValue voucherAmount;
        private final long voucherSequence;
        private final VoucherSource voucherSource;
        private final boolean largeWin;
        private final boolean expireCredits;

        DecodedVoucherIssueRequest(final Element element) {
            this.creditType = G2sXml.readEnum(element, "creditType", CreditType::getInstance);
            this.egmAction = G2sXml.readEnum(element, "egmAction", EGMAction::getInstance);
            this.egmException = G2sXml.readEnum(element, "egmException", G2SVoucherEgmException::getInstance);
            this.expireDateTime = G2sXml.readDateTime(element, "expireDateTime");
            this.expireDays = G2sXml.readInt(element, "expireDays");
            // idNumber, playerId and validationId are kept as empty strings when missing, never
            // null.
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.transferAmount = G2sXml.readMeterValue(element, "transferAmount");
            this.transferDateTime = G2sXml.readDateTime(element, "transferDateTime");
            this.validationId = textOf(G2sXml.readString(element, "validationId"));
            this.voucherAmount = G2sXml.readMeterValue(element, "voucherAmount");
            this.voucherSequence = G2sXml.readLong(element, "voucherSequence");
            this.voucherSource = G2sXml.readEnum(element, "voucherSource", VoucherSource::getInstance);
            this.largeWin = G2sXml.readBoolean(element, "largeWin");
            this.expireCredits = G2sXml.readBoolean(element, "expireCredits");
        }

        @Override
        public boolean isExpireCredits() {
            return this.expireCredits;
        }

        @Override
        public CreditType getCreditType() {
            return this.creditType;
        }

        @Override
        public EGMAction getEGMAction() {
            return this.egmAction;
        }

        @Override
        public G2SVoucherEgmException getEGMException() {
            return this.egmException;
        }

        @Override
        public Calendar getExpireDateTime() {
            // Returns the stored Calendar itself, not a copy. The same holds for
            // getTransferDateTime.
            return this.expireDateTime;
        }

        @Override
        public int getExpireDays() {
            return this.expireDays;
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
        public long getTransactionId() {
            return this.transactionId;
        }

        @Override
        public G2sMeterValue getTransferAmount() {
            return this.transferAmount;
        }

        @Override
        public Calendar getTransferDateTime() {
            return this.transferDateTime;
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
        public Collection<G2sSourceReference> getVoucherSourceReferences() {
            // Source references are not read from the element, so a decoded request always returns
            // an empty list here.
            return java.util.Collections.emptyList();
        }

        @Override
        public boolean isLargeWin() {
            return this.largeWin;
        }
    }

    /** The voucherIssueRequest the command carries. */
    public VoucherIssueRequest getVoucherIssueRequest() {
        return this.voucherIssueRequest;
    }

    public VoucherDeviceProfile getProfile() {
        return this.profile;
    }

    /** True when the command is sent again in the same session (after no answer). */
    public boolean isSessionRetry() {
        return this.sessionRetry;
    }

    /**
     * writeClassAttributes reads this value only when the command is written, so it must be set
     * before then to take effect.
     */
    public void setSessionRetry(final boolean sessionRetry) {
        this.sessionRetry = sessionRetry;
    }

    @Override
    protected void writeClassAttributes(final Element classElement) {
        // Written only when true. A false value leaves the attribute out rather than writing it as
        // false.
        if (this.sessionRetry) {
            G2sXml.write(classElement, "sessionRetry", true);
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the seventeen fields the decoder reads, under the same names. Neither the source
        // references nor the profile are written. sessionRetry goes on the class element in
        // writeClassAttributes.
        G2sXml.write(commandElement, "creditType", this.voucherIssueRequest.getCreditType());
        G2sXml.write(commandElement, "egmAction", this.voucherIssueRequest.getEGMAction());
        G2sXml.write(commandElement, "egmException", this.voucherIssueRequest.getEGMException());
        G2sXml.write(commandElement, "expireCredits", this.voucherIssueRequest.isExpireCredits());
        G2sXml.write(commandElement, "expireDateTime", this.voucherIssueRequest.getExpireDateTime());
        G2sXml.write(commandElement, "expireDays", this.voucherIssueRequest.getExpireDays());
        G2sXml.write(commandElement, "idNumber", this.voucherIssueRequest.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.voucherIssueRequest.getIdReaderType());
        G2sXml.write(commandElement, "playerId", this.voucherIssueRequest.getPlayerId());
        G2sXml.write(commandElement, "transactionId", this.voucherIssueRequest.getTransactionId());
        G2sXml.write(commandElement, "transferAmount", this.voucherIssueRequest.getTransferAmount());
        G2sXml.write(commandElement, "transferDateTime", this.voucherIssueRequest.getTransferDateTime());
        G2sXml.write(commandElement, "validationId", this.voucherIssueRequest.getValidationId());
        G2sXml.write(commandElement, "voucherAmount", this.voucherIssueRequest.getVoucherAmount());
        G2sXml.write(commandElement, "voucherSequence", this.voucherIssueRequest.getVoucherSequence());
        G2sXml.write(commandElement, "voucherSource", this.voucherIssueRequest.getVoucherSource());
        G2sXml.write(commandElement, "largeWin", this.voucherIssueRequest.isLargeWin());
    }

    /**
     * Maps only null to "". Any other value, an empty one included, is returned unchanged.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
