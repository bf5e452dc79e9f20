package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

import org.w3c.dom.Element;

/**
 * smartCard.smartCardProfile: the EGM reports the profile of a smart card device: each profile value is an attribute
 * of the command element.
 */
@AnnotationGSACommand(frameKey = SmartCardSmartCardProfile.COMMAND_NAME, summary = SmartCardSmartCardProfile.SUMMARY,
        commandTag = SmartCardSmartCardProfile.COMMAND_NAME)
public class SmartCardSmartCardProfile extends AbstractG2SCommand implements EgmResponse {

    /**
     * The element name this command is framed and tagged under; the annotation points at it.
     */
    public static final String COMMAND_NAME = "smartCardProfile";
    public static final String SUMMARY = "smartCard.smartCardProfile";

    private SmartCardDevice.SmartCardDeviceProfileImpl profile;

    public SmartCardSmartCardProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The command element's attributes are read into a new profile object, which getProfile
        // then returns.
        this.profile = G2sBeanXml.read(node, new SmartCardDevice.SmartCardDeviceProfileImpl());
    }

    /** The EGM's profile of the device. */
    public SmartCardSmartCardProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final SmartCardDevice.SmartCardDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The caller's profile is stored by reference, so changes made to it before the command is
        // written appear in the output.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public SmartCardDevice.SmartCardDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The counterpart of the read in the message constructor: each profile value becomes an
        // attribute of the command element.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
