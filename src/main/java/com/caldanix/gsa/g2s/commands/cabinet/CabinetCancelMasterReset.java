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
 * cabinet.cancelMasterReset: the host cancels the pending master reset of this request.
 */
@AnnotationGSACommand(frameKey = CabinetCancelMasterReset.COMMAND_NAME, summary = CabinetCancelMasterReset.SUMMARY,
        commandTag = CabinetCancelMasterReset.COMMAND_NAME)
public class CabinetCancelMasterReset extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "cancelMasterReset";
    public static final String SUMMARY = "cabinet.cancelMasterReset";
    public static final String EXPECTED_RESPONSE = "cabinet.masterResetStatus";
    public static final Class<CabinetMasterResetStatus> EXPECTED_RESPONSE_CLASS = CabinetMasterResetStatus.class;

    /**
     * Names the pending master reset to cancel. It is 0 on every path where no value is given.
     */
    private long requestId = 0L;

    public CabinetCancelMasterReset(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A missing requestId reads as 0.
        this.requestId = G2sBeanXml.readLong(node, "requestId", 0L);
    }

    /**
     * Only requestId is carried; there is no authorized flag as in authorizeMasterReset.
     */
    public CabinetCancelMasterReset(final G2sDeviceIdentifier device, final long requestId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.requestId = requestId;
    }

    public CabinetCancelMasterReset(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Same default as the XML read.
        this.requestId = G2sBeanXml.param(params, "Request Id", "requestId", 0L);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Request Id", attributeTag = "requestId", isEditable = true, defaultValue = "0")
    public long getRequestId() {
        return this.requestId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // requestId is always written, 0 included.
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
