package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;

import org.w3c.dom.Element;

/**
 * informedPlayer.ipProfile: the EGM reports the profile of an informed player device: each profile value is an
 * attribute of the command element.
 */
@AnnotationGSACommand(frameKey = InformedPlayerIpProfile.COMMAND_NAME, summary = InformedPlayerIpProfile.SUMMARY,
        commandTag = InformedPlayerIpProfile.COMMAND_NAME)
public class InformedPlayerIpProfile extends AbstractG2SCommand implements EgmResponse {

    /**
     * The same name is the frame key and the command tag in the annotation above.
     */
    public static final String COMMAND_NAME = "ipProfile";
    public static final String SUMMARY = "informedPlayer.ipProfile";

    private InformedPlayerDevice.InformedPlayerDeviceProfileImpl profile;

    /**
     * Reads every profile attribute of the received command element into a new profile.
     */
    public InformedPlayerIpProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = G2sBeanXml.read(node, new InformedPlayerDevice.InformedPlayerDeviceProfileImpl());
    }

    /** The EGM's profile of the device. */
    public InformedPlayerIpProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final InformedPlayerDevice.InformedPlayerDeviceProfileImpl profile) {
        // The ResponseAdapter ties this response to the request it answers.
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public InformedPlayerDevice.InformedPlayerDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes through the same G2sBeanXml mapping the receiving constructor reads with, one
        // attribute per profile value.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
