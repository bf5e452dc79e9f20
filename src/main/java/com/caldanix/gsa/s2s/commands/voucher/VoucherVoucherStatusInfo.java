package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

/**
 * Client-to-host response reporting whether voucher functions are enabled and whether the host has
 * locked the client out.
 */
@AnnotationGSACommand(
    frameKey = VoucherVoucherStatusInfo.COMMAND_NAME,
    summary = VoucherVoucherStatusInfo.SUMMARY,
    commandTag = VoucherVoucherStatusInfo.BASE_TAG)
public final class VoucherVoucherStatusInfo extends S2sVoucherClientSpecificCommand implements S2sClientCommand, S2sResponseCommand {
    public static final String SUMMARY = "voucher.voucherStatusInfo";
    static final String BASE_TAG = "base";

    static final String COMMAND_NAME = "voucherStatusInfo";
    private final boolean enabled;
    private final boolean lockedOut;

    /**
     * The {@link Builder} pattern allows fluent construction of a {@link VoucherVoucherStatusInfo}.
     */
    public static class Builder {
        private final S2sClientId clientId;
        private final S2sClientTypeOldSchool clientType;
        private final boolean enable;
        private final boolean lockOut;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * Constructor
         * @param schemaVersion
         * @param propertyId
         * @param clientId
         * @param clientType
         * @param enabled 
         * @param lockedOut
         */
        public Builder(S2sSchemaVersion schemaVersion, S2sPropertyId propertyId, S2sClientId clientId, S2sClientTypeOldSchool clientType, final boolean enabled,
                final boolean lockedOut) {
            this.schemaVersion = schemaVersion;
            this.propertyId = propertyId;
            this.clientId = clientId;
            this.clientType = clientType;
            // Builder fields are named enable and lockOut while the command fields are enabled and
            // lockedOut; the XML attributes use the command names.
            this.enable = enabled;
            this.lockOut = lockedOut;
        }

        public VoucherVoucherStatusInfo build() {
            return new VoucherVoucherStatusInfo(this);
        }

        S2sClientId getClientId() {
            return clientId;
        }

        S2sClientTypeOldSchool getClientType() {
            return clientType;
        }

        S2sPropertyId getPropertyId() {
            return propertyId;
        }

        S2sSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        boolean isEnable() {
            return enable;
        }

        boolean isLockOut() {
            return lockOut;
        }
    }

    /**
     * Construct instance of {@link VoucherVoucherStatusInfo} through the {@link S2sMessage}s content.
     * 
     * @param message
     *            containing the command
     * @param classNode
     *            node containing the class
     * @param commandNode
     *            node containing the command
     */
    public VoucherVoucherStatusInfo(final S2sMessage message, final Element classNode, final Element commandNode) {
        this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
    }

    /**
     * Construct instance of {@link VoucherVoucherStatusInfo} through raw parameters, typically contained in a {@link S2sMessageFactory} method message parameter.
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
    public VoucherVoucherStatusInfo(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
        super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
        // When absent, Enabled defaults to true and Locked Out to false, matching the presentation
        // defaults.
        enabled = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "enabled", true);
        lockedOut = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "lockedOut", false);
    }

    /**
     * Only reachable through Builder.build(); values are copied without validation.
     */
    VoucherVoucherStatusInfo(final Builder builder) {
        super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId(), builder.getClientId(), builder.getClientType());
        this.enabled = builder.isEnable();
        this.lockedOut = builder.isLockOut();
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
        super.attachCommandAttributes(commandElement);
        // Written under the same attribute names read in the parsing constructor so the command
        // round-trips.
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "enabled", enabled);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "lockedOut", lockedOut);
    }

    @AnnotationPresentation(description = "Is device functionality enabled", name = "Enabled", isEditable = true, defaultValue = "true", attributeTag = BASE_TAG, displayIndex = 1000)
    public boolean isEnabled() {
        return enabled;
    }

    @AnnotationPresentation(description = "Device locked out by host", name = "Locked Out", isEditable = true, defaultValue = "false", attributeTag = VoucherVoucherStatusInfo.BASE_TAG, displayIndex = 1001)
    public boolean isLockedOut() {
        return lockedOut;
    }
}
