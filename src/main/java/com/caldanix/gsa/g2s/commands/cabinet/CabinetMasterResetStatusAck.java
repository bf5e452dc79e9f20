package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * cabinet.masterResetStatusAck: the host acknowledges a master reset status the EGM sent.
 */
@AnnotationGSACommand(frameKey = CabinetMasterResetStatusAck.COMMAND_NAME,
        summary = CabinetMasterResetStatusAck.SUMMARY,
        commandTag = CabinetMasterResetStatusAck.COMMAND_NAME)
public class CabinetMasterResetStatusAck extends AbstractG2SCommand implements HostResponse {

    /**
     * A response to the EGM's request, so it declares no expected response.
     */
    public static final String COMMAND_NAME = "masterResetStatusAck";
    public static final String SUMMARY = "cabinet.masterResetStatusAck";

    /**
     * The requestId of the master reset status being acknowledged.
     */
    private long requestId;

    public CabinetMasterResetStatusAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A missing requestId reads as 0.
        this.requestId = G2sBeanXml.readLong(node, "requestId", 0L);
    }

    /** The host's acknowledgement of the EGM's master reset status of this request. */
    public CabinetMasterResetStatusAck(final G2sDeviceIdentifier device, final long requestId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Must be the requestId of the status being acknowledged, since that is all the ack
        // carries.
        this.requestId = requestId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getRequestId() {
        return this.requestId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The ack's only field.
        G2sXml.write(commandElement, "requestId", this.requestId);
    }
}
