package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * mediaDisplay.getContentLogStatus: the host asks for the state of the content log.
 */
@AnnotationGSACommand(frameKey = MediaDisplayGetContentLogStatus.COMMAND_NAME,
        summary = MediaDisplayGetContentLogStatus.SUMMARY, commandTag = MediaDisplayGetContentLogStatus.COMMAND_NAME)
public class MediaDisplayGetContentLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getContentLogStatus";
    public static final String SUMMARY = "mediaDisplay.getContentLogStatus";
    public static final String EXPECTED_RESPONSE = "mediaDisplay.contentLogStatus";
    /**
     * Must stay paired with EXPECTED_RESPONSE; this class is mediaDisplay.contentLogStatus.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            MediaDisplayContentLogStatus.class;

    public MediaDisplayGetContentLogStatus(final G2sMessage message) {
        // The request has no fields, so nothing is read from the command node.
        super(message);
    }

    public MediaDisplayGetContentLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MediaDisplayGetContentLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, since the command has no values to take from them.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes an empty command element; nothing is added to it.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
