package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * commConfig.commHostListAck: the host acknowledges a commHostList the EGM sent on its own. It has no fields.
 */
@AnnotationGSACommand(frameKey = CommConfigCommHostListAck.COMMAND_NAME, summary = CommConfigCommHostListAck.SUMMARY,
        commandTag = CommConfigCommHostListAck.COMMAND_NAME)
public class CommConfigCommHostListAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "commHostListAck";
    public static final String SUMMARY = "commConfig.commHostListAck";

    public CommConfigCommHostListAck(final G2sMessage message) {
        // Nothing is read, since the ack has no fields of its own.
        super(message);
    }

    public CommConfigCommHostListAck(final G2sDeviceIdentifier device) {
        // Always built with the current schema version.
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
