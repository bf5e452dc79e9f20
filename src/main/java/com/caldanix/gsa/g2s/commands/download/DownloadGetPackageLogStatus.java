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
 * download.getPackageLogStatus: the host asks for the status of the package log.
 */
@AnnotationGSACommand(frameKey = DownloadGetPackageLogStatus.COMMAND_NAME,
        summary = DownloadGetPackageLogStatus.SUMMARY, commandTag = DownloadGetPackageLogStatus.COMMAND_NAME)
public class DownloadGetPackageLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "getPackageLogStatus";
    public static final String SUMMARY = "download.getPackageLogStatus";
    /**
     * The EGM answers with download.packageLogStatus, the class named just below.
     */
    public static final String EXPECTED_RESPONSE = "download.packageLogStatus";
    public static final Class<DownloadPackageLogStatus> EXPECTED_RESPONSE_CLASS = DownloadPackageLogStatus.class;

    /**
     * Nothing to read, since the command carries no values.
     */
    public DownloadGetPackageLogStatus(final G2sMessage message) {
        super(message);
    }

    public DownloadGetPackageLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DownloadGetPackageLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored; the command is built from the device alone.
        this(device);
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element is sent with no attributes or children.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
