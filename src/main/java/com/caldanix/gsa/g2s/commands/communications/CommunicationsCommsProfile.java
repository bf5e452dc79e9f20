package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import org.w3c.dom.Element;

/**
 * communications.commsProfile: the profile of a communications device: the common profile attributes, the no-response
 * timer, whether multicast is allowed and comm faults are shown, and the time-to-live of commands.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsProfile.COMMAND_NAME, summary = CommunicationsCommsProfile.SUMMARY,
        commandTag = CommunicationsCommsProfile.COMMAND_NAME)
public class CommunicationsCommsProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "commsProfile";
    public static final String SUMMARY = "communications.commsProfile";

    private final CommunicationsDevice.CommunicationsDeviceProfileImpl profile;

    public CommunicationsCommsProfile(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // Parsed once here; the element is not read again, so later changes to it are not seen.
        this.profile = readProfile(element);
    }

    /** The EGM's answer. */
    public CommunicationsCommsProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final CommunicationsDevice.CommunicationsDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Kept as given, not copied: changes the caller makes afterwards appear in what
        // writeCommand writes.
        this.profile = profile;
    }

    /**
     * Reads the common profile attributes with update first, then the four attributes only a
     * communications profile has. These four names must match the ones writeCommand writes, or a
     * profile will not survive a write followed by a read.
     */
    private static CommunicationsDevice.CommunicationsDeviceProfileImpl readProfile(final Element element) {
        final CommunicationsDevice.CommunicationsDeviceProfileImpl profile =
                new CommunicationsDevice.CommunicationsDeviceProfileImpl();
        profile.update(element);
        profile.setNoResponseTimer(G2sXml.readLong(element, "noResponseTimer"));
        profile.setAllowMulticast(G2sXml.readBoolean(element, "allowMulticast"));
        profile.setDisplayCommFault(G2sXml.readBoolean(element, "displayCommFault"));
        profile.setCommsTimeToLive(G2sXml.readLong(element, "commsTimeToLive"));
        return profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile carried. */
    public CommunicationsDevice.CommunicationsDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommunicationsXml.writeProfile(commandElement, this.profile);
        G2sXml.write(commandElement, "noResponseTimer", this.profile.getNoResponseTimer());
        G2sXml.write(commandElement, "allowMulticast", this.profile.isAllowMulticast());
        G2sXml.write(commandElement, "displayCommFault", this.profile.isDisplayCommFault());
        G2sXml.write(commandElement, "commsTimeToLive", this.profile.getCommsTimeToLive());
    }
}
