/*
 * Models the setDeviceState request, which carries an enable flag alongside the inherited client
 * id and type and declares voucher.voucherStatusInfo as its expected reply. It can be built four
 * ways: from named CommandParams, from a received message, from a received element, or through the
 * nested Builder. Whichever path is used, attachCommandAttributes writes clientId and clientType
 * and then enable onto the given element.
 */
package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(frameKey = VoucherSetDeviceState.COMMAND_NAME, summary = VoucherSetDeviceState.SUMMARY, commandTag = VoucherSetDeviceState.BASE_TAG)
public final class VoucherSetDeviceState extends S2sVoucherClientSpecificCommand implements S2sHostCommand, S2sRequestCommand {

    /**
     * The reply is given both as a summary string and as the VoucherVoucherStatusInfo class.
     */
    public static final String EXPECTED_RESPONSE = "voucher.voucherStatusInfo";
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherStatusInfo.class;

    public static final String SUMMARY = "voucher.setDeviceState";

    static final String BASE_TAG = "base";
    static final String COMMAND_NAME = "setDeviceState";

    private final boolean enable;

    // Builds the command from named parameters, keyed by the presentation names.
    public VoucherSetDeviceState(final CommandParams params) throws Exception {
        // schemaVersion and propertyId are looked up under those exact keys. Each string is turned
        // into its type through that type's getInstance factory before it reaches the superclass.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")), S2sPropertyId.getInstance(params.getStringParam("propertyId")),
                S2sClientId.getInstance(params.getStringParam("Client ID")), S2sClientTypeOldSchool.getInstance(params.getStringParam("Client Type")));

        // Read with getBooleanParam after the superclass has been built from the other four
        // parameters.
        this.enable = params.getBooleanParam("Enable");
    }

    /**
     * Takes the schema version, body node and XML content from the message and delegates.
     */
    public VoucherSetDeviceState(final S2sMessage message, final Element classNode, final Element commandNode) {
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    public VoucherSetDeviceState(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

        // true is passed to getAttribute as the default, matching the "true" defaultValue on
        // isEnable's annotation.
        enable = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "enable", true);
    }

    /**
     * Package-private; outside code reaches it only through Builder.build().
     */
    VoucherSetDeviceState(final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId(), builder.getClientId(), builder.getClientType());

        this.enable = builder.isEnable();
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {

        // Client attributes go first, then enable.
        super.attachCommandAttributes(commandElement);

        if (enable) {
            S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "enable", true);
        } else {
            S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "enable", false);
        }
    }

    /**
     * displayIndex 1000 places the flag after the inherited client fields at 900 and 901.
     */
    @AnnotationPresentation(name = "Enable", description = "Enable device functionality", isEditable = true, defaultValue = "true", attributeTag = "base", displayIndex = 1000)
    public boolean isEnable() {
        return enable;
    }

    /**
     * Holds all five values from its single constructor with no setters; build() returns a new
     * command carrying them each time it is called.
     */
    public static class Builder {

        private final S2sClientId clientId;
        private final S2sClientTypeOldSchool clientType;
        private final boolean enable;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientId clientId, final S2sClientTypeOldSchool clientType, final boolean enable) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientId = clientId;
            this.clientType = clientType;
            this.enable = enable;
        }

        public VoucherSetDeviceState build() {
            return new VoucherSetDeviceState(this);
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
         * @return the enable
         */
        boolean isEnable() {
            return enable;
        }
    }
}
