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
 * deviceConfig.getDeviceConfigModeStatus: the host asks whether the EGM is in device-configuration mode.
 */
@AnnotationGSACommand(frameKey = DeviceConfigGetDeviceConfigModeStatus.COMMAND_NAME,
        summary = DeviceConfigGetDeviceConfigModeStatus.SUMMARY,
        commandTag = DeviceConfigGetDeviceConfigModeStatus.COMMAND_NAME)
public class DeviceConfigGetDeviceConfigModeStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getDeviceConfigModeStatus";
    public static final String SUMMARY = "deviceConfig.getDeviceConfigModeStatus";
    /**
     * This answer is the same response class that enterDeviceConfigMode expects.
     */
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceConfigModeStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            DeviceConfigDeviceConfigModeStatus.class;

    /**
     * The command carries no fields of its own, so nothing beyond what the superclass takes is
     * read.
     */
    public DeviceConfigGetDeviceConfigModeStatus(final G2sMessage message) {
        super(message);
    }

    public DeviceConfigGetDeviceConfigModeStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public DeviceConfigGetDeviceConfigModeStatus(final G2sCommandDevice device, final CommandParams params) {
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
