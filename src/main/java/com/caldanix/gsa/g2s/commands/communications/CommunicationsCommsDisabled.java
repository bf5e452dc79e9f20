package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;

import org.w3c.dom.Element;

/**
 * communications.commsDisabled: the EGM tells its host that communications with it are disabled. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsDisabled.COMMAND_NAME,
        summary = CommunicationsCommsDisabled.SUMMARY, commandTag = CommunicationsCommsDisabled.COMMAND_NAME)
public class CommunicationsCommsDisabled extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "commsDisabled";
    public static final String SUMMARY = "communications.commsDisabled";
    /**
     * Must equal CommunicationsCommsDisabledAck.SUMMARY, and the class below must be that same
     * command.
     */
    public static final String EXPECTED_RESPONSE = "communications.commsDisabledAck";
    public static final Class<CommunicationsCommsDisabledAck> EXPECTED_RESPONSE_CLASS =
            CommunicationsCommsDisabledAck.class;

    public CommunicationsCommsDisabled(final G2sMessage message) {
        super(message);
    }

    /** An EGM's commsDisabled to its host. */
    public CommunicationsCommsDisabled(final G2SSchemaVersion schemaVersion, final Host host,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // The caller supplies the schema version, host and destination; nothing here falls back to
        // the current version.
        super(schemaVersion, host, destination, device);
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
