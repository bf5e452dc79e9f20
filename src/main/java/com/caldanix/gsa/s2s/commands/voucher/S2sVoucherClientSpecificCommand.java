/*
 * Adds the clientId and clientType attributes shared by client-specific voucher commands on top of
 * the voucher base class. The values come either from the received command element or from
 * constructor arguments, and attachCommandAttributes writes them back. The subclasses shown call
 * it first and then append their own attributes.
 */
package com.caldanix.gsa.s2s.commands.voucher;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

public abstract class S2sVoucherClientSpecificCommand extends S2sVoucherCommand {

    private final S2sClientId clientId;
    private final S2sClientTypeOldSchool clientType;

    protected S2sVoucherClientSpecificCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode,
            final XmlContent xml) {
        super(commandName, schemaVersion, bodyNode, classNode, commandNode, xml);

        // S2sClientId.DEFAULT and S2sClientTypeOldSchool.ALL are passed to getAttribute as the
        // default values for the two attributes.
        clientId = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "clientId", S2sClientId.DEFAULT);
        clientType = S2sDomUtils.getAttribute(schemaVersion, getCommandTag(), commandNode, "clientType", S2sClientTypeOldSchool.ALL);
    }

    /**
     * Both values are stored as given, with no check.
     */
    protected S2sVoucherClientSpecificCommand(final String commandName, final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sClientId clientId, final S2sClientTypeOldSchool clientType) {
        super(commandName, schemaVersion, propertyId);

        this.clientId = clientId;
        this.clientType = clientType;
    }

    @Override
    public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "clientId", clientId);
        S2sDomUtils.addAttribute(getSchemaVersion(), getCommandTag(), commandElement, "clientType", clientType);
    }

    /**
     * displayIndex 900 and 901 are lower than the 1000 and 1001 used by the subclasses for their
     * own fields.
     */
    @AnnotationPresentation(name = "Client ID", description = "Globally unique client ID", isEditable = true, defaultValue = "", attributeTag = "base", displayIndex = 900)
    public S2sClientId getClientId() {
        return clientId;
    }

    @AnnotationPresentation(name = "Client Type", description = "Type of client", isEditable = true, defaultValue = "", attributeTag = "base", displayIndex = 901)
    public S2sClientTypeOldSchool getClientType() {
        return clientType;
    }
}
