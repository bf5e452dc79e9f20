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
 * communications.getMcastList: the host asks for the multicast groups the EGM has joined.
 */
@AnnotationGSACommand(frameKey = CommunicationsGetMcastList.COMMAND_NAME, summary = CommunicationsGetMcastList.SUMMARY,
        commandTag = CommunicationsGetMcastList.COMMAND_NAME)
public class CommunicationsGetMcastList extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getMcastList";
    public static final String SUMMARY = "communications.getMcastList";
    /**
     * The answer expected, by summary and by class; keep the two naming the same command.
     */
    public static final String EXPECTED_RESPONSE = "communications.mcastList";
    public static final Class<CommunicationsMcastList> EXPECTED_RESPONSE_CLASS = CommunicationsMcastList.class;

    public CommunicationsGetMcastList(final G2sMessage message) {
        super(message);
    }

    public CommunicationsGetMcastList(final G2sDeviceIdentifier device) {
        // Always built for the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CommunicationsGetMcastList(final G2sCommandDevice device, final CommandParams params) {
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
