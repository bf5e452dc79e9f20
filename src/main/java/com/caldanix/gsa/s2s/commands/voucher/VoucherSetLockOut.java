/*
 * Models a voucher request that sets a client's lock-out flag, lock text and lock time-out, and
 * names voucherStatusInfo as the reply it expects. An instance comes from one of three sources:
 * named GUI parameters, the nested Builder, or the attributes of a received command element. Each
 * path gives the common header values (schema version, property, client ID, client type) to the
 * superclass and sets the three final fields. attachCommandAttributes writes the same three
 * attributes onto an outgoing element, and the annotated getters expose them for display and
 * editing.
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

@AnnotationGSACommand(
    frameKey = VoucherSetLockOut.COMMAND_NAME,
    summary = VoucherSetLockOut.SUMMARY,
    commandTag = VoucherSetLockOut.BASE_TAG)
public final class VoucherSetLockOut extends S2sVoucherClientSpecificCommand implements S2sHostCommand, S2sRequestCommand {
    /**
     * Pairs this request with its response: both the summary string and the class come from
     * VoucherVoucherStatusInfo.
     */
    public static final String EXPECTED_RESPONSE = VoucherVoucherStatusInfo.SUMMARY;
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherStatusInfo.class;
    public static final String SUMMARY = "voucher.setLockOut";
    static final String BASE_TAG = "base";
    /**
     * Serves as the frame key in the class annotation and as the command name passed to each
     * superclass constructor.
     */
    static final String COMMAND_NAME = "setLockOut";
    private final boolean lockOut;
    private final String lockText;
    private final int lockTimeOut;

    /**
     * Construct instance of {@link VoucherSetLockOut} through the {@link CommandParams} interface.
     * 
     * @param params
     * @throws Exception
     */
    public VoucherSetLockOut(final CommandParams params) throws Exception {
        // The header values are looked up under "schemaVersion", "propertyId", "Client ID" and
        // "Client Type", and each is wrapped in its S2s type through getInstance before the
        // superclass receives it.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")), S2sPropertyId.getInstance(params
                .getStringParam("propertyId")), S2sClientId.getInstance(params.getStringParam("Client ID")),
                S2sClientTypeOldSchool.getInstance(params.getStringParam("Client Type")));
        // These keys are the same strings as the name values of the presentation annotations on
        // the getters below, so a rename on one side must be made on the other too.
        lockOut = params.getBooleanParam("Lock Out");
        lockText = params.getStringParam("Lock Text");
        lockTimeOut = params.getIntegerParam("Lock Time Out");
    }

    /**
     * The {@link Builder} pattern allows fluent construction of a {@link VoucherSetLockOut}.
     */
    public static class Builder {
        private final S2sClientId clientId;
        private final S2sClientTypeOldSchool clientType;
        private final boolean lockOut;
        private final String lockText;
        private final int lockTimeOut;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * Constructor for {@link Builder}.
         * @param schemaVersion
         * @param propertyId
         * @param clientId
         * @param clientType
         * @param lockOut
         * @param lockText
         * @param lockTimeOut
         */
        public Builder(S2sSchemaVersion schemaVersion, S2sPropertyId propertyId, S2sClientId clientId, S2sClientTypeOldSchool clientType, final boolean lockOut,
                final String lockText, final int lockTimeOut) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientId = clientId;
            this.clientType = clientType;
            this.lockOut = lockOut;
            this.lockText = lockText;
            this.lockTimeOut = lockTimeOut;
        }

        /**
         * build does no checks of its own; it passes the builder to the package-private
         * constructor, which copies each value out through the getters.
         */
        public VoucherSetLockOut build() {
            return new VoucherSetLockOut(this);
        }

        S2sClientId getClientId() {
            return clientId;
        }

        S2sClientTypeOldSchool getClientType() {
            return clientType;
        }

        String getLockText() {
            return lockText;
        }

        int getLockTimeOut() {
            return lockTimeOut;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        boolean isLockOut() {
            return lockOut;
        }
    }

    /**
     * Construct instance of {@link VoucherSetLockOut} through the {@link S2sMessage}s content.
     * 
     * @param message
     *            containing the command
     * @param classNode
     *            node containing the class
     * @param commandNode
     *            node containing the command
     */
    public VoucherSetLockOut(final S2sMessage message, final Element classNode, final Element commandNode) {
        // Takes the schema version, body node and XML content from the message and delegates to
        // the raw-parameter constructor.
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    /**
     * Construct instance of {@link VoucherSetLockOut} through raw parameters, typically contained in a {@link S2sMessage}Factory method message parameter
     * 
     * @param schemaVersion
     *            attribute of the message
     * @param bodyNode
     *            of the message
     * @param classNode
     *            containing the command
     * @param commandNode
     *            containing the command
     * @param xml
     */
    public VoucherSetLockOut(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
        // A missing attribute falls back to the default given here: lockOut true, lockText empty,
        // lockTimeOut 0. These fallbacks are separate from the presentation defaults on the
        // getters ("true", "lock text", "30000").
        lockOut = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "lockOut", true);
        lockText = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "lockText", "");
        lockTimeOut = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "lockTimeOut", 0);
    }

    VoucherSetLockOut(final Builder builder) {
        // The superclass gets only the four header values, because the builder path has no body,
        // class or command nodes and no XML content.
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId(), builder.getClientId(), builder.getClientType());
        this.lockOut = builder.isLockOut();
        this.lockText = builder.getLockText();
        this.lockTimeOut = builder.getLockTimeOut();
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
        // The superclass's attributes go onto the element first, then lockOut, lockText and
        // lockTimeOut in that order, each written under the current schema version and command
        // tag.
        super.attachCommandAttributes(commandElement);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "lockOut", lockOut);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "lockText", lockText);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "lockTimeOut", lockTimeOut);
    }

    /**
     * The displayIndex values 1000, 1001 and 1002 order the fields as Lock Out, Lock Text, Lock
     * Time Out, and all three carry the base attribute tag.
     */
    @AnnotationPresentation(description = "Lock text", name = "Lock Text", isEditable = true, defaultValue = "lock text", attributeTag = VoucherSetLockOut.BASE_TAG, displayIndex = 1001)
    public String getLockText() {
        return lockText;
    }

    /**
     * The time-out is stored and written as a plain int, and no range or unit check is made in
     * this class.
     */
    @AnnotationPresentation(description = "Time Out", name = "Lock Time Out", isEditable = true, defaultValue = "30000", attributeTag = VoucherSetLockOut.BASE_TAG, displayIndex = 1002)
    public int getLockTimeout() {
        return lockTimeOut;
    }

    @AnnotationPresentation(description = "Lock out the device", name = "Lock Out", isEditable = true, defaultValue = "true", attributeTag = VoucherSetLockOut.BASE_TAG, displayIndex = 1000)
    public boolean isLockOut() {
        return lockOut;
    }
}
