package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * download.scriptStatusAck: the host acknowledges a scriptStatus the EGM sent on its own.
 */
@AnnotationGSACommand(frameKey = DownloadScriptStatusAck.COMMAND_NAME, summary = DownloadScriptStatusAck.SUMMARY,
        commandTag = DownloadScriptStatusAck.COMMAND_NAME)
public class DownloadScriptStatusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "scriptStatusAck";
    public static final String SUMMARY = "download.scriptStatusAck";

    /**
     * The ack has no fields, so nothing is read beyond what the base class reads.
     */
    public DownloadScriptStatusAck(final G2sMessage message) {
        super(message);
    }

    /**
     * The ack always uses the current schema version; only the device comes from the caller.
     */
    public DownloadScriptStatusAck(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Leaves the command element empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
