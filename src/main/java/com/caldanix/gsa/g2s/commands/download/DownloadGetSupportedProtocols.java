package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * download.getSupportedProtocols: the host asks which transfer protocols the EGM supports.
 */
@AnnotationGSACommand(frameKey = DownloadGetSupportedProtocols.COMMAND_NAME,
        summary = DownloadGetSupportedProtocols.SUMMARY, commandTag = DownloadGetSupportedProtocols.COMMAND_NAME)
public class DownloadGetSupportedProtocols extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSupportedProtocols";
    public static final String SUMMARY = "download.getSupportedProtocols";
    /**
     * The reply is a supportedProtocolList, which is why EXPECTED_RESPONSE_CLASS names
     * DownloadSupportedProtocolList.
     */
    public static final String EXPECTED_RESPONSE = "download.supportedProtocolList";
    public static final Class<DownloadSupportedProtocolList> EXPECTED_RESPONSE_CLASS =
            DownloadSupportedProtocolList.class;

    /**
     * The command carries no fields, so nothing is read from the command node.
     */
    public DownloadGetSupportedProtocols(final G2sMessage message) {
        super(message);
    }

    public DownloadGetSupportedProtocols(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DownloadGetSupportedProtocols(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored; only the device is used.
        this(device);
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
