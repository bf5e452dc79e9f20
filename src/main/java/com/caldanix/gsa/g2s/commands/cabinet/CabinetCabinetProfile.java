package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;

import org.w3c.dom.Element;

/**
 * cabinet.cabinetProfile: the profile of a cabinet device; its attributes are those of the profile element.
 */
@AnnotationGSACommand(frameKey = CabinetCabinetProfile.COMMAND_NAME, summary = CabinetCabinetProfile.SUMMARY,
        commandTag = CabinetCabinetProfile.COMMAND_NAME)
public class CabinetCabinetProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "cabinetProfile";
    public static final String SUMMARY = "cabinet.cabinetProfile";

    private CabinetDeviceProfile profile;

    public CabinetCabinetProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile's attributes sit on the command node itself, so the whole node is handed to
        // fromElement.
        this.profile = CabinetDeviceProfile.fromElement(node);
    }

    public CabinetCabinetProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CabinetDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        // Held by reference, so changes made to the profile after construction go out with the
        // response.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public CabinetDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A null profile writes an empty command element instead of failing.
        if (this.profile != null) {
            this.profile.writeTo(commandElement);
        }
    }
}
