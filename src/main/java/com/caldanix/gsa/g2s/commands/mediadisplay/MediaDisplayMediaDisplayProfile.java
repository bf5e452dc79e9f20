package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceProfile;

import org.w3c.dom.Element;

/**
 * mediaDisplay.mediaDisplayProfile: the profile of a media display.
 */
@AnnotationGSACommand(frameKey = MediaDisplayMediaDisplayProfile.COMMAND_NAME,
        summary = MediaDisplayMediaDisplayProfile.SUMMARY, commandTag = MediaDisplayMediaDisplayProfile.COMMAND_NAME)
public class MediaDisplayMediaDisplayProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mediaDisplayProfile";
    public static final String SUMMARY = "mediaDisplay.mediaDisplayProfile";

    private MediaDisplayDeviceProfile profile;

    /**
     * Reads a received profile. Every profile field comes from the command node.
     */
    public MediaDisplayMediaDisplayProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = MediaDisplayDeviceProfile.fromElement(node);
    }

    /**
     * Builds a profile to send in answer to request. profile must not be null, because
     * writeCommand calls into it.
     */
    public MediaDisplayMediaDisplayProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MediaDisplayDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** The profile the command carries. */
    public MediaDisplayDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The profile writes all of its own fields, and this command adds none.
        this.profile.writeTo(commandElement);
    }
}
