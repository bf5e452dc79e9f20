package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * communications.mcastKeyUpdate: the host gives the EGM new security parameters (keys and message ids) for a
 * multicast group, on its own or in answer to getMcastKeyUpdate.
 */
@AnnotationGSACommand(frameKey = CommunicationsMcastKeyUpdate.COMMAND_NAME, summary =
        CommunicationsMcastKeyUpdate.SUMMARY,
        commandTag = CommunicationsMcastKeyUpdate.COMMAND_NAME)
public class CommunicationsMcastKeyUpdate extends AbstractG2SCommand implements HostRequest, HostResponse {

    /**
     * The element tag of the command. It is sent either unprompted or as an answer, which is why
     * it implements both HostRequest and HostResponse.
     */
    public static final String COMMAND_NAME = "mcastKeyUpdate";
    public static final String SUMMARY = "communications.mcastKeyUpdate";
    public static final String EXPECTED_RESPONSE = "communications.mcastKeyAck";
    public static final Class<CommunicationsMcastKeyAck> EXPECTED_RESPONSE_CLASS = CommunicationsMcastKeyAck.class;

    private final MulticastId multicastId;
    private final CMtpCoordination securityParams;

    /**
     * @throws IllegalArgumentException when the security parameters cannot be read
     */
    public CommunicationsMcastKeyUpdate(final G2sMessage message) {
        super(message);
        this.multicastId = new MulticastId(G2sXml.readString(message.getCommandNode(), "multicastId"));
        // Unlike joinMcast, a read failure is not caught here. An unreadable block fails
        // construction, so no command exists without its parameters.
        this.securityParams = CommunicationsXml.readSecurityParams(message.getCommandNode());
    }

    /**
     * Always uses the current schema version. securityParams is stored as given.
     */
    public CommunicationsMcastKeyUpdate(final G2sDeviceIdentifier device, final MulticastId multicastId,
            final CMtpCoordination securityParams) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.multicastId = multicastId;
        this.securityParams = securityParams;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The group whose keys change. */
    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    /** The group's new security parameters. */
    public CMtpCoordination getSecurityParams() {
        return this.securityParams;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // multicastId is written first, then the security block.
        G2sXml.write(commandElement, "multicastId", this.multicastId.getValue());
        CommunicationsXml.writeSecurityParams(commandElement, this.securityParams);
    }
}
