package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.GATDevice;

import org.w3c.dom.Element;

/**
 * gat.gatProfile: the profile of the device.
 */
@AnnotationGSACommand(frameKey = GatGatProfile.COMMAND_NAME, summary = GatGatProfile.SUMMARY,
        commandTag = GatGatProfile.COMMAND_NAME)
public class GatGatProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "gatProfile";
    public static final String SUMMARY = "gat.gatProfile";

    /**
     * Held by reference, not copied. Changes made to the passed profile before writing show in the
     * written command.
     */
    private GATDevice.GATDeviceProfileImpl profile;

    public GatGatProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = readProfile(node);
    }

    public GatGatProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GATDevice.GATDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final GATDevice.GATDeviceProfileImpl source) {
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        // Written via the id-reader device id, which readProfile reads back with readDeviceId.
        G2sXml.write(element, "idReaderId", source.getIdReaderId());
        // This is a G2sBoolean enum, not a plain boolean, and is read back through
        // G2sBoolean.getInstance.
        G2sXml.write(element, "supportSpecialFunctions", source.getSupportSpecialFunctions());
        G2sXml.write(element, "useEmployeeIdReader", source.isUseEmployeeIdReader());
    }

    /** Reads a profile from its element. */
    static GATDevice.GATDeviceProfileImpl readProfile(final Element element) {
        // Builds a fresh profile on each call, so profiles read from different messages never
        // share state.
        final GATDevice.GATDeviceProfileImpl result = new GATDevice.GATDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        result.setIdReaderId(G2sXml.readDeviceId(element, "idReaderId"));
        result.setSupportSpecialFunctions(G2sXml.readEnum(element, "supportSpecialFunctions", G2sBoolean::getInstance));
        result.setUseEmployeeIdReader(G2sXml.readBoolean(element, "useEmployeeIdReader"));
        return result;
    }

    /** The profile the command carries. */
    public GATDevice.GATDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // profile must be non-null here. The message constructor always sets one; the other
        // constructor keeps whatever it was given.
        writeProfile(commandElement, this.profile);
    }
}
