package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.MysteryDevice;

import org.w3c.dom.Element;

/**
 * mystery.mysteryProfile: the profile of a mystery device; its attributes are the simple properties of the profile.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryProfile.COMMAND_NAME, summary = MysteryMysteryProfile.SUMMARY,
        commandTag = MysteryMysteryProfile.COMMAND_NAME)
public class MysteryMysteryProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryProfile";
    public static final String SUMMARY = "mystery.mysteryProfile";

    private MysteryDevice.MysteryDeviceProfileImpl profile;

    public MysteryMysteryProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Attributes of the node fill a new profile, and the profile that read returns is the one
        // kept.
        this.profile = G2sBeanXml.read(node, new MysteryDevice.MysteryDeviceProfileImpl());
    }

    public MysteryMysteryProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MysteryDevice.MysteryDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The caller's profile is kept, not copied, so a later change to it shows in what
        // writeCommand writes.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public MysteryDevice.MysteryDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the profile's properties as attributes, the form the message constructor reads
        // back.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
