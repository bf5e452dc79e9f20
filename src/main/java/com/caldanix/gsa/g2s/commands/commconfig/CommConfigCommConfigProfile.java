package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import org.w3c.dom.Element;

/**
 * commConfig.commConfigProfile: the profile of a commConfig device: the common profile attributes, the minimum
 * number of log entries and the time the EGM waits for an authorizing host.
 */
@AnnotationGSACommand(frameKey = CommConfigCommConfigProfile.COMMAND_NAME, summary =
        CommConfigCommConfigProfile.SUMMARY,
        commandTag = CommConfigCommConfigProfile.COMMAND_NAME)
public class CommConfigCommConfigProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "commConfigProfile";
    public static final String SUMMARY = "commConfig.commConfigProfile";

    private final CommConfigDevice.CommConfigDeviceProfileImpl profile;

    public CommConfigCommConfigProfile(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.profile = new CommConfigDevice.CommConfigDeviceProfileImpl();
        // The common profile attributes come first, then the two commConfig-only ones. All are
        // read from the command node itself.
        this.profile.update(element);
        this.profile.setMinimumLogEntries(G2sXml.readInt(element, "minLogEntries"));
        this.profile.setNoResponseTimer(G2sXml.readLong(element, "noResponseTimer"));
    }

    /** The EGM's answer with the device's profile. */
    public CommConfigCommConfigProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CommConfigDevice.CommConfigDeviceProfileImpl profile) {
        // The profile is held as passed, not copied, so later changes to it show in what is
        // written.
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The profile carried. */
    public CommConfigDevice.CommConfigDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommConfigXml.writeProfile(commandElement, this.profile);
        // Writes the larger of the two minimum-log-entry values the profile holds. For example,
        // 100 and 250 write 250, so the value sent never falls below either of them.
        G2sXml.write(commandElement, "minLogEntries",
                Math.max(this.profile.getMinLogEntries(), this.profile.getMinimumLogEntries()));
        G2sXml.write(commandElement, "noResponseTimer", this.profile.getNoResponseTimer());
    }
}
