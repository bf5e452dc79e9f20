package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * cabinet.authorizeMasterReset: a host authorizes (or refuses) the pending master reset of this request.
 */
@AnnotationGSACommand(frameKey = CabinetAuthorizeMasterReset.COMMAND_NAME,
        summary = CabinetAuthorizeMasterReset.SUMMARY,
        commandTag = CabinetAuthorizeMasterReset.COMMAND_NAME)
public class CabinetAuthorizeMasterReset extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "authorizeMasterReset";
    public static final String SUMMARY = "cabinet.authorizeMasterReset";
    public static final String EXPECTED_RESPONSE = "cabinet.masterResetStatus";
    public static final Class<CabinetMasterResetStatus> EXPECTED_RESPONSE_CLASS = CabinetMasterResetStatus.class;

    /**
     * Names the pending master reset this answer is about. It is 0 when no value is given.
     */
    private long requestId = 0L;
    private boolean authorized = true;

    public CabinetAuthorizeMasterReset(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.requestId = G2sBeanXml.readLong(node, "requestId", 0L);
        // A missing authorized attribute counts as true, so only an explicit false refuses the
        // reset.
        this.authorized = G2sBeanXml.readBoolean(node, "authorized", true);
    }

    public CabinetAuthorizeMasterReset(final G2sDeviceIdentifier device, final long requestId,
            final boolean authorized) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.requestId = requestId;
        this.authorized = authorized;
    }

    public CabinetAuthorizeMasterReset(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Same defaults as the XML read: requestId 0 and authorized true.
        this.requestId = G2sBeanXml.param(params, "Request Id", "requestId", 0L);
        this.authorized = G2sBeanXml.param(params, "Authorized", "authorized", true);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Request Id", attributeTag = "requestId", isEditable = true, defaultValue = "0")
    public long getRequestId() {
        return this.requestId;
    }

    @AnnotationPresentation(name = "Authorized", attributeTag = "authorized", isEditable = true, defaultValue = "true")
    public boolean isAuthorized() {
        return this.authorized;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both attributes are always written, including authorized=false.
        G2sXml.write(commandElement, "requestId", this.requestId);
        G2sXml.write(commandElement, "authorized", this.authorized);
    }
}
