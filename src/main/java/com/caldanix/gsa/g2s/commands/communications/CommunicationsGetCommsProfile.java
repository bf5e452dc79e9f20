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
 * communications.getCommsProfile: the host asks for the profile of a communications device.
 */
@AnnotationGSACommand(frameKey = CommunicationsGetCommsProfile.COMMAND_NAME,
        summary = CommunicationsGetCommsProfile.SUMMARY, commandTag = CommunicationsGetCommsProfile.COMMAND_NAME)
public class CommunicationsGetCommsProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCommsProfile";
    public static final String SUMMARY = "communications.getCommsProfile";
    /**
     * The answer this request expects, named both by summary and by class; the two must name the
     * same command.
     */
    public static final String EXPECTED_RESPONSE = "communications.commsProfile";
    public static final Class<CommunicationsCommsProfile> EXPECTED_RESPONSE_CLASS = CommunicationsCommsProfile.class;

    public CommunicationsGetCommsProfile(final G2sMessage message) {
        super(message);
    }

    /**
     * Always built for the current schema version.
     */
    public CommunicationsGetCommsProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommunicationsGetCommsProfile(final G2sCommandDevice device, final CommandParams params) {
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
