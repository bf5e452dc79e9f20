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
 * mediaDisplay.hideMediaDisplay: the host hides the media display window.
 */
@AnnotationGSACommand(frameKey = MediaDisplayHideMediaDisplay.COMMAND_NAME,
        summary = MediaDisplayHideMediaDisplay.SUMMARY, commandTag = MediaDisplayHideMediaDisplay.COMMAND_NAME)
public class MediaDisplayHideMediaDisplay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "hideMediaDisplay";
    public static final String SUMMARY = "mediaDisplay.hideMediaDisplay";
    public static final String EXPECTED_RESPONSE = "mediaDisplay.mediaDisplayAck";
    /**
     * A hide request is answered with mediaDisplayAck; keep this paired with EXPECTED_RESPONSE.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = MediaDisplayMediaDisplayAck.class;

    public MediaDisplayHideMediaDisplay(final G2sMessage message) {
        // The request has no fields, so nothing is read from the command node.
        super(message);
    }

    public MediaDisplayHideMediaDisplay(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public MediaDisplayHideMediaDisplay(final G2sCommandDevice device, final CommandParams params) {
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
