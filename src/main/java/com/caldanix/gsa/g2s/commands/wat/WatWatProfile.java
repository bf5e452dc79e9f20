package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.wat.WatDeviceProfile;

import org.w3c.dom.Element;

/**
 * wat.watProfile: the EGM reports the profile of a WAT device.
 */
@AnnotationGSACommand(frameKey = WatWatProfile.COMMAND_NAME, summary = WatWatProfile.SUMMARY, commandTag = WatWatProfile.COMMAND_NAME)
public class WatWatProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "watProfile";
    public static final String SUMMARY = "wat.watProfile";

    private WatDeviceProfile profile;

    public WatWatProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = WatDeviceProfile.fromElement(node);
    }

    /** The EGM's profile of the device. */
    public WatWatProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final WatDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public WatDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.profile.writeTo(commandElement);
    }
}
