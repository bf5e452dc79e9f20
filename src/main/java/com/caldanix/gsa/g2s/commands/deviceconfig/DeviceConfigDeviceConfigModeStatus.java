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
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceConfigModeStatus: whether the EGM is in device-configuration mode.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceConfigModeStatus.COMMAND_NAME,
        summary = DeviceConfigDeviceConfigModeStatus.SUMMARY,
        commandTag = DeviceConfigDeviceConfigModeStatus.COMMAND_NAME)
public class DeviceConfigDeviceConfigModeStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "deviceConfigModeStatus";
    public static final String SUMMARY = "deviceConfig.deviceConfigModeStatus";

    /**
     * Never null after construction, because both constructors build a fresh status object.
     */
    private DeviceConfigDeviceModeStatusImpl status;

    public DeviceConfigDeviceConfigModeStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // All eight values come from attributes of the command element itself, not from a child.
        this.status = new DeviceConfigDeviceModeStatusImpl(node);
    }

    public DeviceConfigDeviceConfigModeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final DeviceConfigDevice.DeviceConfigDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // Copies the device's status into a new object, so later setter calls on the device's
        // status do not reach this command.
        this.status = new DeviceConfigDeviceModeStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class DeviceConfigDeviceModeStatusImpl extends DeviceConfigDevice.DeviceConfigDeviceStatusImpl {

        /** Reads the status from its element. */
        public DeviceConfigDeviceModeStatusImpl(final Element element) {
            // Reads the same eight attributes that writeStatus writes. A new value has to be added
            // here, in writeStatus and in the copy constructor together.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            setDeviceConfigModeStatus(G2sXml.readBoolean(element, "deviceConfigModeStatus"));
        }

        /** A copy of a device's status. */
        public DeviceConfigDeviceModeStatusImpl(final DeviceConfigDevice.DeviceConfigDeviceStatusImpl source) {
            // Copies value by value from the source. The source must not be null.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setDeviceConfigModeStatus(source.isDeviceConfigModeStatus());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final DeviceConfigDevice.DeviceConfigDeviceStatusImpl source) {
        // The attribute names match the element constructor, so a status written here reads back
        // with the same values.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "deviceConfigModeStatus", source.isDeviceConfigModeStatus());
    }

    /** The status the command carries. */
    public DeviceConfigDeviceModeStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public DeviceConfigDeviceModeStatusImpl getDeviceStatus() {
        // Delegates to getStatus, so a subclass that overrides getStatus changes this result as
        // well.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Puts the status attributes straight onto the command element, where the message
        // constructor looks for them.
        writeStatus(commandElement, this.status);
    }
}
