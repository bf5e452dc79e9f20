package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipStatusAck: the host acknowledges a status report of an informed player device. It has no fields.
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpStatusAck.COMMAND_NAME, summary = InformedPlayerIpStatusAck.SUMMARY,
        commandTag = InformedPlayerIpStatusAck.COMMAND_NAME)
public class InformedPlayerIpStatusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "ipStatusAck";
    public static final String SUMMARY = "informedPlayer.ipStatusAck";

    public InformedPlayerIpStatusAck(final G2sMessage message) {
        // Only the message header is taken; the command has no fields to read.
        super(message);
        final Element node = message.getCommandNode();
    }

    /** The host's acknowledgement. */
    public InformedPlayerIpStatusAck(final G2sDeviceIdentifier device) {
        // Always the current schema version, whatever version the acknowledged status used.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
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
