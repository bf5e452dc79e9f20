package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * download.packageStatusAck: the host acknowledges a packageStatus the EGM sent on its own.
 */
@AnnotationGSACommand(frameKey = DownloadPackageStatusAck.COMMAND_NAME, summary = DownloadPackageStatusAck.SUMMARY,
        commandTag = DownloadPackageStatusAck.COMMAND_NAME)
public class DownloadPackageStatusAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "packageStatusAck";
    public static final String SUMMARY = "download.packageStatusAck";

    /**
     * The ack carries no fields, so nothing is read from the command node.
     */
    public DownloadPackageStatusAck(final G2sMessage message) {
        super(message);
    }

    /**
     * Built with the current schema version, whatever version the packageStatus came with.
     */
    public DownloadPackageStatusAck(final G2sDeviceIdentifier device) {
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
