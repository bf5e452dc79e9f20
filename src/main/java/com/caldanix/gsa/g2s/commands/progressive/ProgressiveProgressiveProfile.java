package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import org.w3c.dom.Element;

/**
 * progressive.progressiveProfile: the profile of a progressive device; its attributes are the simple properties of the
 * profile.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveProfile.COMMAND_NAME,
        summary = ProgressiveProgressiveProfile.SUMMARY,
        commandTag = ProgressiveProgressiveProfile.COMMAND_NAME)
public class ProgressiveProgressiveProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "progressiveProfile";
    public static final String SUMMARY = "progressive.progressiveProfile";

    private ProgressiveDevice.ProgressiveDeviceProfileImpl profile;

    public ProgressiveProgressiveProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile is read from the command element's own attributes, not from a child element.
        this.profile = G2sBeanXml.read(node, new ProgressiveDevice.ProgressiveDeviceProfileImpl());
    }

    public ProgressiveProgressiveProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final ProgressiveDevice.ProgressiveDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Kept by reference, so later changes to the caller's profile appear in what writeCommand
        // writes.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile as the EGM reported it. */
    public ProgressiveDevice.ProgressiveDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Properties go straight onto the command element, where the message constructor reads
        // them back.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
