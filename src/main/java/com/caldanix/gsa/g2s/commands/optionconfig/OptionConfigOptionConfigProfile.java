package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import org.w3c.dom.Element;

/**
 * optionConfig.optionConfigProfile: the profile of an optionConfig device: the common profile attributes and the
 * time the EGM waits for an authorizing host.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionConfigProfile.COMMAND_NAME,
        summary = OptionConfigOptionConfigProfile.SUMMARY, commandTag = OptionConfigOptionConfigProfile.COMMAND_NAME)
public class OptionConfigOptionConfigProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "optionConfigProfile";
    public static final String SUMMARY = "optionConfig.optionConfigProfile";

    private final OptionConfigDevice.OptionConfigDeviceProfileImpl profile;

    public OptionConfigOptionConfigProfile(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.profile = new OptionConfigDevice.OptionConfigDeviceProfileImpl();
        this.profile.update(element);
        // Set after update, so the value read here is the one kept; writeCommand writes it after
        // the common profile attributes in the same order.
        this.profile.setNoResponseTimer(G2sXml.readLong(element, "noResponseTimer"));
    }

    /** The EGM's answer with the device's profile. */
    public OptionConfigOptionConfigProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final OptionConfigDevice.OptionConfigDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // Kept by reference, not copied: later changes to the caller's profile show in what is
        // written.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile carried. */
    public OptionConfigDevice.OptionConfigDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Common attributes first, then noResponseTimer, mirroring the order the first constructor
        // reads them.
        OptionConfigXml.writeProfile(commandElement, this.profile);
        G2sXml.write(commandElement, "noResponseTimer", this.profile.getNoResponseTimer());
    }
}
