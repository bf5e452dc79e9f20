/*
 * Models the issueVoucher request sent from the client side, carrying the inherited client id and
 * type plus one transaction id. It is either parsed from a received element or assembled with the
 * nested Builder, and attachCommandAttributes writes the client attributes before transactionId.
 * The expected reply is declared both as a summary string and as the VoucherAckVoucher class.
 */
package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(frameKey = VoucherIssueVoucher.COMMAND_NAME, summary = VoucherIssueVoucher.SUMMARY, commandTag = VoucherIssueVoucher.BASE_TAG)
public final class VoucherIssueVoucher extends S2sVoucherClientSpecificCommand implements S2sClientCommand, S2sRequestCommand {

    /**
     * Both refer to VoucherAckVoucher, one through its SUMMARY string "voucher.ackVoucher" and one
     * by class, so a change to that summary carries over here.
     */
    public static final String EXPECTED_RESPONSE = VoucherAckVoucher.SUMMARY;
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = VoucherAckVoucher.class;

    public static final String SUMMARY = "voucher.issueVoucher";

    static final String BASE_TAG = "base";
    static final String COMMAND_NAME = "issueVoucher";

    private final int transactionId;

    /**
     * Takes the schema version, body node and XML content from the message and delegates.
     */
    public VoucherIssueVoucher(final S2sMessage message, final Element classNode, final Element commandNode) {
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    public VoucherIssueVoucher(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

        // 0 is passed to getAttribute as the default value.
        transactionId = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "transactionId", 0);
    }

    /**
     * Package-private; code outside the package reaches it only through Builder.build().
     */
    VoucherIssueVoucher(final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId(), builder.getClientId(), builder.getClientType());

        transactionId = builder.getTransactionId();
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {

        // The inherited clientId and clientType are added first.
        super.attachCommandAttributes(commandElement);

        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "transactionId", transactionId);
    }

    /**
     * displayIndex 1001 is the same index VoucherAckVoucher gives its transaction id; the
     * inherited client fields sit at 900 and 901.
     */
    @AnnotationPresentation(name = "Transaction ID", description = "Voucher transaction identifier", isEditable = true, defaultValue = "false", attributeTag = "base", displayIndex = 1001)
    public int getTransactionId() {
        return transactionId;
    }

    /**
     * Takes every value in its single constructor and has no setters, so every command built from
     * one builder gets the same five values.
     */
    public static class Builder {

        private final S2sClientId clientId;
        private final S2sClientTypeOldSchool clientType;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;
        private final int transactionId;

        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientId clientId, final S2sClientTypeOldSchool clientType, final int transactionId) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientId = clientId;
            this.clientType = clientType;
            this.transactionId = transactionId;
        }

        /**
         * Creates a new command on each call.
         */
        public VoucherIssueVoucher build() {
            return new VoucherIssueVoucher(this);
        }

        /**
         * @return the clientId
         */
        S2sClientId getClientId() {
            return clientId;
        }

        /**
         * @return the clientType
         */
        S2sClientTypeOldSchool getClientType() {
            return clientType;
        }

        /**
         * @return the propertyId
         */
        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        /**
         * @return the schemaVersion
         */
        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        /**
         * @return the transactionId
         */
        int getTransactionId() {
            return transactionId;
        }
    }
}
