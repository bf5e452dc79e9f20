package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherRedeemRequest;

import org.w3c.dom.Element;

/**
 * voucher.redeemVoucher: the EGM asks the host to authorize a voucher inserted for redemption.
 */
@AnnotationGSACommand(frameKey = VoucherRedeemVoucher.COMMAND_NAME, summary = VoucherRedeemVoucher.SUMMARY,
        commandTag = VoucherRedeemVoucher.COMMAND_NAME)
public class VoucherRedeemVoucher extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "redeemVoucher";
    public static final String SUMMARY = "voucher.redeemVoucher";
    public static final String EXPECTED_RESPONSE = "voucher.authorizeVoucher";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same answer; change both together.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherAuthorizeVoucher.class;

    private VoucherRedeemRequest voucherRedeemRequest;
    private boolean sessionRetry;

    public VoucherRedeemVoucher(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The request is decoded once here. Later reads go to the decoded copy, not back to the
        // element.
        this.voucherRedeemRequest = new DecodedVoucherRedeemRequest(node);
        // sessionRetry is a class-level attribute, so it is read from the class node, where
        // writeClassAttributes puts it.
        this.sessionRetry = G2sXml.readBoolean(message.getClassNode(), "sessionRetry");
    }

    public VoucherRedeemVoucher(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final VoucherRedeemRequest voucherRedeemRequest) {
        // A command built here starts with sessionRetry false. Call setSessionRetry before writing
        // a resend.
        super(schemaVersion, source, destination, device);
        this.voucherRedeemRequest = voucherRedeemRequest;
    }

    /** A VoucherRedeemRequest read from its element. */
    static final class DecodedVoucherRedeemRequest extends VoucherRedeemRequest {

        private final String idNumber;
        private final IdReaderType idReaderType;
        private final String playerId;
        private final long transactionId;
        private final String validationId;

        DecodedVoucherRedeemRequest(final Element element) {
            this.idNumber = textOf(G2sXml.readString(element, "idNumber"));
            this.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
            this.playerId = textOf(G2sXml.readString(element, "playerId"));
            this.transactionId = G2sXml.readLong(element, "transactionId");
            this.validationId = textOf(G2sXml.readString(element, "validationId"));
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
        public String getValidationId() {
            return this.validationId;
        }
    }

    /** The voucherRedeemRequest the command carries. */
    public VoucherRedeemRequest getVoucherRedeemRequest() {
        return this.voucherRedeemRequest;
    }

    /** True when the command is sent again in the same session (after no answer). */
    public boolean isSessionRetry() {
        return this.sessionRetry;
    }

    public void setSessionRetry(final boolean sessionRetry) {
        this.sessionRetry = sessionRetry;
    }

    @Override
    protected void writeClassAttributes(final Element classElement) {
        // The attribute is written only when true. A command with sessionRetry false carries no
        // sessionRetry attribute at all.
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
        // These names must match the ones DecodedVoucherRedeemRequest reads, or a written command
        // will not read back the same.
        G2sXml.write(commandElement, "idNumber", this.voucherRedeemRequest.getIdNumber());
        G2sXml.write(commandElement, "idReaderType", this.voucherRedeemRequest.getIdReaderType());
        G2sXml.write(commandElement, "playerId", this.voucherRedeemRequest.getPlayerId());
        G2sXml.write(commandElement, "transactionId", this.voucherRedeemRequest.getTransactionId());
        G2sXml.write(commandElement, "validationId", this.voucherRedeemRequest.getValidationId());
    }

    /**
     * Maps null to "" and returns every other value, blanks included, unchanged.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
