package com.caldanix.gsa.g2s.commands.sign;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.SignDevice;

import org.w3c.dom.Element;

/**
 * sign.signProfile: the profile of a sign.
 */
@AnnotationGSACommand(frameKey = SignSignProfile.COMMAND_NAME, summary = SignSignProfile.SUMMARY,
        commandTag = SignSignProfile.COMMAND_NAME)
public class SignSignProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "signProfile";
    public static final String SUMMARY = "sign.signProfile";

    /**
     * Set by both constructors. writeCommand calls its getters, so it must not be null when the
     * command is written.
     */
    private SignDevice.SignDeviceProfileImpl profile;

    public SignSignProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = readProfile(node);
    }

    /**
     * The profile is kept as given, not copied, so changes made to it before sending show up in
     * the sent message.
     */
    public SignSignProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final SignDevice.SignDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final SignDevice.SignDeviceProfileImpl source) {
        // Names and types must match readProfile: configurationId and timeToLive as long,
        // minLogEntries as int, the other four as booleans.
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        G2sXml.write(element, "displayRecentHits", source.isDisplayRecentHits());
    }

    /** Reads a profile from its element. */
    static SignDevice.SignDeviceProfileImpl readProfile(final Element element) {
        // Always returns a new profile, with each of the seven attributes that writeProfile writes
        // set from the element.
        final SignDevice.SignDeviceProfileImpl result = new SignDevice.SignDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        result.setDisplayRecentHits(G2sXml.readBoolean(element, "displayRecentHits"));
        return result;
    }

    /** The profile the command carries. */
    public SignDevice.SignDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The profile attributes go straight onto the command element, with no child element for
        // the profile.
        writeProfile(commandElement, this.profile);
    }
}
