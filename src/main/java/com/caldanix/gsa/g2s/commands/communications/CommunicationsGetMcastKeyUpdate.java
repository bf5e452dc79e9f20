package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * communications.getMcastKeyUpdate: the EGM asks its host for fresh security parameters of a multicast group.
 */
@AnnotationGSACommand(frameKey = CommunicationsGetMcastKeyUpdate.COMMAND_NAME,
        summary = CommunicationsGetMcastKeyUpdate.SUMMARY, commandTag = CommunicationsGetMcastKeyUpdate.COMMAND_NAME)
public class CommunicationsGetMcastKeyUpdate extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getMcastKeyUpdate";
    public static final String SUMMARY = "communications.getMcastKeyUpdate";
    /**
     * The host's answer must be communications.mcastKeyUpdate; keep the summary and the class
     * naming the same command.
     */
    public static final String EXPECTED_RESPONSE = "communications.mcastKeyUpdate";
    public static final Class<CommunicationsMcastKeyUpdate> EXPECTED_RESPONSE_CLASS =
            CommunicationsMcastKeyUpdate.class;

    private final MulticastId multicastId;

    public CommunicationsGetMcastKeyUpdate(final G2sMessage message) {
        super(message);
        // The group id is read as a plain string and wrapped. writeCommand writes it back with
        // getValue under the same attribute name.
        this.multicastId = new MulticastId(G2sXml.readString(message.getCommandNode(), "multicastId"));
    }

    /** The EGM's request to the source's host. */
    public CommunicationsGetMcastKeyUpdate(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final MulticastId multicastId) {
        // Takes an explicit source and destination, unlike the host requests, which are built from
        // a device alone.
        super(schemaVersion, source, destination, device);
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The group whose keys are asked for. */
    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the group id is written; nothing else identifies the keys asked for.
        G2sXml.write(commandElement, "multicastId", this.multicastId.getValue());
    }
}
