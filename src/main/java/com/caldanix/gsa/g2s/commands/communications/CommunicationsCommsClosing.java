package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;

import org.w3c.dom.Element;

/**
 * communications.commsClosing: either side tells the other it is closing the communications channel. It has no
 * fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsClosing.COMMAND_NAME, summary = CommunicationsCommsClosing.SUMMARY,
        commandTag = CommunicationsCommsClosing.COMMAND_NAME)
public class CommunicationsCommsClosing extends AbstractG2SCommand implements EgmRequest, HostRequest {

    /**
     * Serves both as the annotation's frame key and as its command tag.
     */
    public static final String COMMAND_NAME = "commsClosing";
    public static final String SUMMARY = "communications.commsClosing";
    /**
     * Must equal CommunicationsCommsClosingAck.SUMMARY, and the class below must be that same
     * command.
     */
    public static final String EXPECTED_RESPONSE = "communications.commsClosingAck";
    public static final Class<CommunicationsCommsClosingAck> EXPECTED_RESPONSE_CLASS =
            CommunicationsCommsClosingAck.class;

    public CommunicationsCommsClosing(final G2sMessage message) {
        super(message);
    }

    /** A host's commsClosing to an EGM. */
    public CommunicationsCommsClosing(final G2sDeviceIdentifier device) {
        // Always uses the current schema version; the EGM-side constructor takes its version from
        // the caller.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** An EGM's commsClosing to its host, with a comment for the transcript. */
    public CommunicationsCommsClosing(final G2SSchemaVersion schemaVersion, final Host host,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String comment) {
        super(schemaVersion, host, destination, device);
        // The comment is set after the superclass has built the command.
        setComment(comment);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommunicationsCommsClosing(final G2sCommandDevice device, final CommandParams params) {
        // The parameters are ignored because commsClosing carries no fields.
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
