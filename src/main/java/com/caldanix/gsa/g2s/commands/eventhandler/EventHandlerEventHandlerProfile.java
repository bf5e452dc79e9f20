package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import org.w3c.dom.Element;

/**
 * eventHandler.eventHandlerProfile: the profile of an event handler device; its attributes are the simple properties of
 * the profile.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventHandlerProfile.COMMAND_NAME,
        summary = EventHandlerEventHandlerProfile.SUMMARY,
        commandTag = EventHandlerEventHandlerProfile.COMMAND_NAME)
public class EventHandlerEventHandlerProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "eventHandlerProfile";
    public static final String SUMMARY = "eventHandler.eventHandlerProfile";

    private EventHandlerDevice.EventHandlerDeviceProfileImpl profile;

    public EventHandlerEventHandlerProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Fills a new profile from the command element's attributes.
        this.profile = G2sBeanXml.read(node, new EventHandlerDevice.EventHandlerDeviceProfileImpl());
    }

    public EventHandlerEventHandlerProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EventHandlerDevice.EventHandlerDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Kept by reference, not copied, so changes the caller makes before the command is written
        // show up in the output.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public EventHandlerDevice.EventHandlerDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the profile's simple properties as attributes of the command element, mirroring
        // how the message constructor reads them.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
