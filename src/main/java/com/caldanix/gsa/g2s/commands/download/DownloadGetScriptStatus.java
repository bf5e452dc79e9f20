package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * download.getScriptStatus: the host asks for the status of one script.
 */
@AnnotationGSACommand(frameKey = DownloadGetScriptStatus.COMMAND_NAME, summary = DownloadGetScriptStatus.SUMMARY,
        commandTag = DownloadGetScriptStatus.COMMAND_NAME)
public class DownloadGetScriptStatus extends AbstractG2SCommand implements HostRequest {

    /**
     * The bare tag serves as both frame key and element tag in the annotation, while SUMMARY
     * carries the "download." class prefix; keep the two in step.
     */
    public static final String COMMAND_NAME = "getScriptStatus";
    public static final String SUMMARY = "download.getScriptStatus";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same reply and must be changed
     * together.
     */
    public static final String EXPECTED_RESPONSE = "download.scriptStatus";
    public static final Class<DownloadScriptStatus> EXPECTED_RESPONSE_CLASS = DownloadScriptStatus.class;

    private final int scriptId;

    public DownloadGetScriptStatus(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.scriptId = G2sXml.readInt(element, "scriptId");
    }

    public DownloadGetScriptStatus(final G2sDeviceIdentifier device, final int scriptId) {
        // A command built here always carries the current schema version, whatever version the
        // device last used.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.scriptId = scriptId;
    }

    /** Built by scripts and editors from the values {@code scriptId}. */
    public DownloadGetScriptStatus(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // Goes through the device constructor so scripted commands get the same schema version as
        // ones built in code.
        this(device, params.getIntegerParam("scriptId"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The script asked about. */
    public int getScriptId() {
        return this.scriptId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The child name must match the one read in the message constructor, or a round trip loses
        // the id.
        G2sXml.write(commandElement, "scriptId", this.scriptId);
    }
}
