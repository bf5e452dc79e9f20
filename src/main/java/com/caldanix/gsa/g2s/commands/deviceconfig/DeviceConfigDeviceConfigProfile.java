package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.DeviceConfigDevice;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceConfigProfile: the profile of the device.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceConfigProfile.COMMAND_NAME,
        summary = DeviceConfigDeviceConfigProfile.SUMMARY, commandTag = DeviceConfigDeviceConfigProfile.COMMAND_NAME)
public class DeviceConfigDeviceConfigProfile extends AbstractG2SCommand implements EgmResponse {

    /**
     * The same string is the frame key, the command tag and the name getCommandName returns, so
     * renaming it changes all three.
     */
    public static final String COMMAND_NAME = "deviceConfigProfile";
    public static final String SUMMARY = "deviceConfig.deviceConfigProfile";

    private DeviceConfigDevice.DeviceConfigDeviceProfileImpl profile;

    /**
     * Builds the command from a received message. The profile is parsed from the command node
     * here, so getProfile does no parsing later.
     */
    public DeviceConfigDeviceConfigProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.profile = readProfile(node);
    }

    /**
     * Builds the response to a host request. The given profile is stored as it is and is only read
     * when the command is written.
     */
    public DeviceConfigDeviceConfigProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DeviceConfigDevice.DeviceConfigDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final DeviceConfigDevice.DeviceConfigDeviceProfileImpl source) {
        // These attribute names must match the ones readProfile reads, so a profile that is
        // written and read back keeps all seven values.
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        G2sXml.write(element, "noResponseTimer", source.getNoResponseTimer());
    }

    /** Reads a profile from its element. */
    static DeviceConfigDevice.DeviceConfigDeviceProfileImpl readProfile(final Element element) {
        final DeviceConfigDevice.DeviceConfigDeviceProfileImpl result =
                new DeviceConfigDevice.DeviceConfigDeviceProfileImpl();
        // Each attribute goes into a new profile object, so no two commands built from messages
        // share one.
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        result.setNoResponseTimer(G2sXml.readLong(element, "noResponseTimer"));
        return result;
    }

    /** The profile the command carries. */
    public DeviceConfigDevice.DeviceConfigDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // writeProfile calls every getter on the profile, so the profile must not be null by the
        // time the command is written.
        writeProfile(commandElement, this.profile);
    }
}
