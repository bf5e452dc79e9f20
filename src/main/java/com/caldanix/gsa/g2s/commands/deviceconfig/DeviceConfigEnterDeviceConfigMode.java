package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * deviceConfig.enterDeviceConfigMode: the host puts the EGM into (or takes it out of) device-configuration mode.
 */
@AnnotationGSACommand(frameKey = DeviceConfigEnterDeviceConfigMode.COMMAND_NAME,
        summary = DeviceConfigEnterDeviceConfigMode.SUMMARY,
        commandTag = DeviceConfigEnterDeviceConfigMode.COMMAND_NAME)
public class DeviceConfigEnterDeviceConfigMode extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "enterDeviceConfigMode";
    public static final String SUMMARY = "deviceConfig.enterDeviceConfigMode";
    /**
     * EXPECTED_RESPONSE and EXPECTED_RESPONSE_CLASS name the same command, so they must be changed
     * together.
     */
    public static final String EXPECTED_RESPONSE = "deviceConfig.deviceConfigModeStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS =
            DeviceConfigDeviceConfigModeStatus.class;

    private boolean enable;
    private String disableText;
    private DisableCondition disableCondition;
    private boolean restartAfter;

    public DeviceConfigEnterDeviceConfigMode(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        // A missing disableText becomes an empty string on this path only. The other constructors
        // store the value they are given, null included.
        this.disableText = textOf(G2sXml.readString(node, "disableText"));
        // The condition is read as a string and mapped with DisableCondition.getInstance.
        this.disableCondition = G2sXml.readEnum(node, "disableCondition", DisableCondition::getInstance);
        this.restartAfter = G2sXml.readBoolean(node, "restartAfter");
    }

    public DeviceConfigEnterDeviceConfigMode(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText, final DisableCondition disableCondition, final boolean restartAfter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        this.disableText = disableText;
        this.disableCondition = disableCondition;
        this.restartAfter = restartAfter;
    }

    /** Built by the editors and scripts from named values: enable, disableText, disableCondition, restartAfter. */
    public DeviceConfigEnterDeviceConfigMode(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // The keys must match the names editors and scripts use. disableCondition arrives as a
        // string and is turned into the enum here.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"),
                DisableCondition.getInstance(params.getStringParam("disableCondition")),
                params.getBooleanParam("restartAfter"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Each presentation name matches a key the CommandParams constructor reads. defaultValue is
     * the value the editor starts with.
     */
    @AnnotationPresentation(name = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    @AnnotationPresentation(name = "disableCondition", isEditable = true, defaultValue = "G2S_immediate")
    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    @AnnotationPresentation(name = "restartAfter", isEditable = true, defaultValue = "false")
    public boolean isRestartAfter() {
        return this.restartAfter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // These attribute names must match the ones the message constructor reads.
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        G2sXml.write(commandElement, "restartAfter", this.restartAfter);
    }

    /**
     * Only null is replaced. Any other value, including an empty string, is returned unchanged.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
