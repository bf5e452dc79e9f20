package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.getCommsStatus: the host asks for the status of a communications device.
 */
@AnnotationGSACommand(frameKey = CommunicationsGetCommsStatus.COMMAND_NAME,
        summary = CommunicationsGetCommsStatus.SUMMARY, commandTag = CommunicationsGetCommsStatus.COMMAND_NAME)
public class CommunicationsGetCommsStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommsStatus";
    public static final String SUMMARY = "communications.getCommsStatus";
    /**
     * The answer expected, by summary and by class; keep the two naming the same command.
     */
    public static final String EXPECTED_RESPONSE = "communications.commsStatus";
    public static final Class<CommunicationsCommsStatus> EXPECTED_RESPONSE_CLASS = CommunicationsCommsStatus.class;

    public CommunicationsGetCommsStatus(final G2sMessage message) {
        super(message);
    }

    public CommunicationsGetCommsStatus(final G2sDeviceIdentifier device) {
        // Always built for the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommunicationsGetCommsStatus(final G2sCommandDevice device, final CommandParams params) {
        this(device);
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
