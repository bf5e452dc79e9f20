/*
 * Models the ackVoucher reply, a host-side response that VoucherIssueVoucher names as its expected
 * response. Besides the inherited client id and type, it holds a configuration id and a
 * transaction id. These are read from a received element or set through the nested Builder, and
 * attachCommandAttributes writes them after the client attributes. The class annotation takes its
 * frame key, summary and tag from the constants below.
 */
package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(frameKey = VoucherAckVoucher.COMMAND_NAME, summary = VoucherAckVoucher.SUMMARY, commandTag = VoucherAckVoucher.BASE_TAG)
public final class VoucherAckVoucher extends S2sVoucherClientSpecificCommand implements S2sHostCommand, S2sResponseCommand {

    /**
     * Summary in class.command form; VoucherIssueVoucher copies it into its EXPECTED_RESPONSE.
     */
    public static final String SUMMARY = "voucher.ackVoucher";

    /**
     * Matches the "base" tag that S2sVoucherCommand passes to its superclass.
     */
    static final String BASE_TAG = "base";
    static final String COMMAND_NAME = "ackVoucher";

    private final int configurationId;
    private final int transactionId;

    /**
     * Takes the schema version, body node and XML content from the message and delegates to the
     * element constructor.
     */
    public VoucherAckVoucher(final S2sMessage message, final Element classNode, final Element commandNode) {
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    public VoucherAckVoucher(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

        // 0 is passed to getAttribute as the default for both ids.
        configurationId = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "configurationId", 0);
        transactionId = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "transactionId", 0);
    }

    /**
     * Only reachable from this package; other code gets an instance through Builder.build(), which
     * passes the builder itself here.
     */
    VoucherAckVoucher(final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId(), builder.getClientId(), builder.getClientType());

        this.configurationId = builder.getConfigurationId();
        this.transactionId = builder.getTransactionId();
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {

        // Writes clientId and clientType first, then the two ids below.
        super.attachCommandAttributes(commandElement);

        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "configurationId", configurationId);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "transactionId", transactionId);
    }

    /**
     * displayIndex 1000 and 1001 place these after the inherited client fields at 900 and 901.
     */
    @AnnotationPresentation(name = "Configuration ID", description = "Current set of configuration parameters.", isEditable = true, defaultValue = "true", attributeTag = "base", displayIndex = 1000)
    public int getConfigurationId() {
        return configurationId;
    }

    @AnnotationPresentation(name = "Transaction ID", description = "Voucher transaction identifier", isEditable = true, defaultValue = "false", attributeTag = "base", displayIndex = 1001)
    public int getTransactionId() {
        return transactionId;
    }

    /**
     * Takes all six values in its constructor and has no setters, so the values cannot change
     * after construction.
     */
    public static class Builder {

        private final S2sClientId clientId;
        private final S2sClientTypeOldSchool clientType;
        private final int configurationId;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;
        private final int transactionId;

        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientId clientId, final S2sClientTypeOldSchool clientType, final int configurationId,
                final int transactionId) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientId = clientId;
            this.clientType = clientType;
            this.configurationId = configurationId;
            this.transactionId = transactionId;
        }

        /**
         * Each call creates a new command from the same stored values.
         */
        public VoucherAckVoucher build() {
            return new VoucherAckVoucher(this);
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
         * @return the configurationId
         */
        int getConfigurationId() {
            return configurationId;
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
