package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * deviceConfig.getDeviceConfigProfile: the host asks for the profile of the device-configuration device.
 */
@AnnotationGSACommand(frameKey = DeviceConfigGetDeviceConfigProfile.COMMAND_NAME,
        summary = DeviceConfigGetDeviceConfigProfile.SUMMARY,
        commandTag = DeviceConfigGetDeviceConfigProfile.COMMAND_NAME)
public class DeviceConfigGetDeviceConfigProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getDeviceConfigProfile";
    public static final String SUMMARY = "deviceConfig.getDeviceConfigProfile";
    /**
     * The answer is the profile response, which carries the seven profile attributes.
     */
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceConfigProfile";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            DeviceConfigDeviceConfigProfile.class;

    /**
     * The command carries no fields of its own, so nothing beyond what the superclass takes is
     * read.
     */
    public DeviceConfigGetDeviceConfigProfile(final G2sMessage message) {
        super(message);
    }

    public DeviceConfigGetDeviceConfigProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DeviceConfigGetDeviceConfigProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored because there are no values. Delegating means the current schema
        // version is used.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
