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
 * download.getScriptLogStatus: the host asks for the status of the script log.
 */
@AnnotationGSACommand(frameKey = DownloadGetScriptLogStatus.COMMAND_NAME, summary = DownloadGetScriptLogStatus.SUMMARY,
        commandTag = DownloadGetScriptLogStatus.COMMAND_NAME)
public class DownloadGetScriptLogStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "getScriptLogStatus";
    public static final String SUMMARY = "download.getScriptLogStatus";
    /**
     * The EGM answers with download.scriptLogStatus, the class named just below.
     */
    public static final String EXPECTED_RESPONSE = "download.scriptLogStatus";
    public static final Class<DownloadScriptLogStatus> EXPECTED_RESPONSE_CLASS = DownloadScriptLogStatus.class;

    /**
     * Nothing to read, since the command carries no values.
     */
    public DownloadGetScriptLogStatus(final G2sMessage message) {
        super(message);
    }

    public DownloadGetScriptLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DownloadGetScriptLogStatus(final G2sCommandDevice device, final CommandParams params) {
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
