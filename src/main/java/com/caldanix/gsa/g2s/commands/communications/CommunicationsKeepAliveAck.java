package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import org.w3c.dom.Element;

/**
 * communications.keepAliveAck: the answer to a keep-alive. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsKeepAliveAck.COMMAND_NAME, summary = CommunicationsKeepAliveAck.SUMMARY,
        commandTag = CommunicationsKeepAliveAck.COMMAND_NAME)
public class CommunicationsKeepAliveAck extends AbstractG2SCommand implements EgmResponse, HostResponse {

    /**
     * The element tag of the ack. It answers in either direction, which is why it implements both
     * EgmResponse and HostResponse.
     */
    public static final String COMMAND_NAME = "keepAliveAck";
    public static final String SUMMARY = "communications.keepAliveAck";

    public CommunicationsKeepAliveAck(final G2sMessage message) {
        super(message);
    }

    /** The EGM's answer to the host's keep-alive. */
    public CommunicationsKeepAliveAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // Built from the keep-alive it answers, which is passed in as a ResponseAdapter.
        super(schemaVersion, request, destination, device);
    }

    /** A host's answer to the keep-alive an EGM sent to its communications device. */
    public CommunicationsKeepAliveAck(final CommunicationsDevice device) {
        // Takes the schema version from the device rather than the current one, so the answer uses
        // that device's version.
        super(device.getSchemaVersion(), device.getDeviceIdentifier());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
