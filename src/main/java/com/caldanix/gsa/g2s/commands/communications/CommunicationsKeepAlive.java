package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.keepAlive: either side checks that the other is still there. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsKeepAlive.COMMAND_NAME, summary = CommunicationsKeepAlive.SUMMARY,
        commandTag = CommunicationsKeepAlive.COMMAND_NAME)
public class CommunicationsKeepAlive extends AbstractG2SCommand implements HostRequest, EgmRequest {

    /**
     * The element tag of the command. Either side may send it, which is why it implements both
     * HostRequest and EgmRequest.
     */
    public static final String COMMAND_NAME = "keepAlive";
    public static final String SUMMARY = "communications.keepAlive";
    public static final String EXPECTED_RESPONSE = "communications.keepAliveAck";
    public static final Class<CommunicationsKeepAliveAck> EXPECTED_RESPONSE_CLASS = CommunicationsKeepAliveAck.class;

    public CommunicationsKeepAlive(final G2sMessage message) {
        super(message);
    }

    /** A host's keep-alive to its communications device. */
    public CommunicationsKeepAlive(final G2sDeviceIdentifier device) {
        // Uses the current schema version, unlike the EGM form below, which takes the version from
        // its caller.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** An EGM's keep-alive to the source's host. */
    public CommunicationsKeepAlive(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // The schema version, source and destination all come from the caller.
        super(schemaVersion, source, destination, device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommunicationsKeepAlive(final G2sCommandDevice device, final CommandParams params) {
        // params is not read, because this command has no values.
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
