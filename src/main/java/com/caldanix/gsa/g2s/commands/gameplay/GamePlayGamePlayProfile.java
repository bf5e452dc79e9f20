package com.caldanix.gsa.g2s.commands.gameplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import org.w3c.dom.Element;

/**
 * gamePlay.gamePlayProfile: the profile of a game play device; its attributes are the simple properties of the profile.
 */
@AnnotationGSACommand(frameKey = GamePlayGamePlayProfile.COMMAND_NAME, summary = GamePlayGamePlayProfile.SUMMARY,
        commandTag = GamePlayGamePlayProfile.COMMAND_NAME)
public class GamePlayGamePlayProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "gamePlayProfile";
    public static final String SUMMARY = "gamePlay.gamePlayProfile";

    /**
     * Either read from the message or the very object the caller passed. It is not copied, so
     * changes the caller makes later show up in what is written.
     */
    private GamePlayDevice.GamePlayDeviceProfileImpl profile;

    public GamePlayGamePlayProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile's simple properties are read from the command node's attributes into a fresh
        // profile object.
        this.profile = G2sBeanXml.read(node, new GamePlayDevice.GamePlayDeviceProfileImpl());
    }

    public GamePlayGamePlayProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GamePlayDevice.GamePlayDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public GamePlayDevice.GamePlayDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written back as attributes of the command element, the same form the message constructor
        // reads.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
