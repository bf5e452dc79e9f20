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
 * mediaDisplay.showMediaDisplay: the host shows the media display window.
 */
@AnnotationGSACommand(frameKey = MediaDisplayShowMediaDisplay.COMMAND_NAME,
        summary = MediaDisplayShowMediaDisplay.SUMMARY, commandTag = MediaDisplayShowMediaDisplay.COMMAND_NAME)
public class MediaDisplayShowMediaDisplay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "showMediaDisplay";
    public static final String SUMMARY = "mediaDisplay.showMediaDisplay";
    /**
     * Answered with an ack that carries the shown content, rather than with a status.
     */
    public static final String EXPECTED_RESPONSE = "mediaDisplay.mediaDisplayAck";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = MediaDisplayMediaDisplayAck.class;

    /**
     * This command has no fields, so nothing is read beyond what the superclass reads.
     */
    public MediaDisplayShowMediaDisplay(final G2sMessage message) {
        super(message);
    }

    public MediaDisplayShowMediaDisplay(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MediaDisplayShowMediaDisplay(final G2sCommandDevice device, final CommandParams params) {
        // params is not read, because there are no values to take from it.
        this(device);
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
