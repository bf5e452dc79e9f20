package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import org.w3c.dom.Element;

/**
 * bonus.bonusProfile: the profile of a bonus device; its attributes are the simple properties of the profile.
 */
@AnnotationGSACommand(frameKey = BonusBonusProfile.COMMAND_NAME, summary = BonusBonusProfile.SUMMARY,
        commandTag = BonusBonusProfile.COMMAND_NAME)
public class BonusBonusProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "bonusProfile";
    public static final String SUMMARY = "bonus.bonusProfile";

    private BonusDevice.BonusDeviceProfileImpl profile;

    public BonusBonusProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A fresh profile is filled from the command node's attributes, which are the simple
        // properties of the profile.
        this.profile = G2sBeanXml.read(node, new BonusDevice.BonusDeviceProfileImpl());
    }

    public BonusBonusProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final BonusDevice.BonusDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Stored by reference, not copied, so later changes to the caller's profile show in this
        // command.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public BonusDevice.BonusDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the profile's simple properties as attributes, the same ones the message
        // constructor reads.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
