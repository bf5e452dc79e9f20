package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DftDevice;

import org.w3c.dom.Element;

/**
 * dft.dftProfile: the profile of a direct funds transfer device.
 */
@AnnotationGSACommand(frameKey = DftDftProfile.COMMAND_NAME, summary = DftDftProfile.SUMMARY,
        commandTag = DftDftProfile.COMMAND_NAME)
public class DftDftProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "dftProfile";
    public static final String SUMMARY = "dft.dftProfile";

    /**
     * The sending constructor keeps the caller's object without copying it, so changes made to it
     * before writeCommand runs are what gets written.
     */
    private DftDevice.DftDeviceProfileImpl profile;

    public DftDftProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = readProfile(node);
    }

    public DftDftProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DftDevice.DftDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final DftDevice.DftDeviceProfileImpl source) {
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        G2sXml.write(element, "idReaderId", source.getIdReaderId());
        G2sXml.write(element, "allowFromEgm", source.isAllowFromEgm());
        G2sXml.write(element, "allowToEgm", source.isAllowToEgm());
        G2sXml.write(element, "usePlayerIdReader", source.isUsePlayerIdReader());
    }

    /** Reads a profile from its element. */
    static DftDevice.DftDeviceProfileImpl readProfile(final Element element) {
        // A fresh object on every read, so a decoded command never shares its profile with
        // another.
        final DftDevice.DftDeviceProfileImpl result = new DftDevice.DftDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        // idReaderId is read as a device identifier, unlike the plain numeric fields around it.
        result.setIdReaderId(G2sXml.readDeviceId(element, "idReaderId"));
        result.setAllowFromEgm(G2sXml.readBoolean(element, "allowFromEgm"));
        result.setAllowToEgm(G2sXml.readBoolean(element, "allowToEgm"));
        result.setUsePlayerIdReader(G2sXml.readBoolean(element, "usePlayerIdReader"));
        return result;
    }

    /** The profile the command carries. */
    public DftDevice.DftDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The profile attributes go directly on the command element, with no child element.
        writeProfile(commandElement, this.profile);
    }
}
