package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import org.w3c.dom.Element;

/**
 * player.playerProfile: the EGM reports the profile of a player device: each profile value is an attribute of the
 * command element.
 */
@AnnotationGSACommand(frameKey = PlayerPlayerProfile.COMMAND_NAME, summary = PlayerPlayerProfile.SUMMARY,
        commandTag = PlayerPlayerProfile.COMMAND_NAME)
public class PlayerPlayerProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "playerProfile";
    public static final String SUMMARY = "player.playerProfile";

    /**
     * Set from the message or from the caller; the same object is written out.
     */
    private PlayerDevice.PlayerDeviceProfileImpl profile;

    public PlayerPlayerProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A fresh profile is filled from the command element's attributes.
        this.profile = G2sBeanXml.read(node, new PlayerDevice.PlayerDeviceProfileImpl());
    }

    /** The EGM's profile of the device. */
    public PlayerPlayerProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final PlayerDevice.PlayerDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The profile is held, not copied. Changes made to it before the command is written show
        // up in the XML.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public PlayerDevice.PlayerDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Each profile property becomes an attribute of the command element. The message
        // constructor reads them back through G2sBeanXml in the same way.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
