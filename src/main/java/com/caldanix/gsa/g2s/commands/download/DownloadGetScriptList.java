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
 * download.getScriptList: the host asks for the scripts the EGM holds.
 */
@AnnotationGSACommand(frameKey = DownloadGetScriptList.COMMAND_NAME, summary = DownloadGetScriptList.SUMMARY,
        commandTag = DownloadGetScriptList.COMMAND_NAME)
public class DownloadGetScriptList extends AbstractG2SCommand implements HostRequest {

    /**
     * The annotation uses this name both as the frame key and as the command tag.
     */
    public static final String COMMAND_NAME = "getScriptList";
    public static final String SUMMARY = "download.getScriptList";
    /**
     * The EGM answers with download.scriptList, the class named just below.
     */
    public static final String EXPECTED_RESPONSE = "download.scriptList";
    public static final Class<DownloadScriptList> EXPECTED_RESPONSE_CLASS = DownloadScriptList.class;

    /**
     * Nothing to read, since the command carries no values.
     */
    public DownloadGetScriptList(final G2sMessage message) {
        super(message);
    }

    public DownloadGetScriptList(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DownloadGetScriptList(final G2sCommandDevice device, final CommandParams params) {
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
