package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * commConfig.enterCommConfigMode: the host puts the EGM into comm config mode ({@code enable}) or takes it out,
 * with the text shown while the EGM is disabled, when to disable and whether to restart afterwards.
 */
@AnnotationGSACommand(frameKey = CommConfigEnterCommConfigMode.COMMAND_NAME,
        summary = CommConfigEnterCommConfigMode.SUMMARY, commandTag = CommConfigEnterCommConfigMode.COMMAND_NAME)
public class CommConfigEnterCommConfigMode extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "enterCommConfigMode";
    public static final String SUMMARY = "commConfig.enterCommConfigMode";
    public static final String EXPECTED_RESPONSE = "commConfig.commConfigModeStatus";
    public static final Class<CommConfigCommConfigModeStatus> EXPECTED_RESPONSE_CLASS =
            CommConfigCommConfigModeStatus.class;

    private final boolean enable;
    private final String disableText;
    private final DisableCondition disableCondition;
    private final boolean restartAfter;

    public CommConfigEnterCommConfigMode(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.enable = G2sXml.readBoolean(element, "enable");
        // A missing disableText becomes the empty string, so the getter and writeCommand never see
        // null.
        this.disableText = nullToEmpty(G2sXml.readString(element, "disableText"));
        // When readEnum yields null, the condition falls back to DisableCondition.getDefault(), so
        // the field is never null.
        final DisableCondition condition = G2sXml.readEnum(element, "disableCondition", DisableCondition::getInstance);
        this.disableCondition = (condition == null) ? DisableCondition.getDefault() : condition;
        this.restartAfter = G2sXml.readBoolean(element, "restartAfter");
    }

    public CommConfigEnterCommConfigMode(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText) {
        // This short form asks for IMMEDIATE and no restart. It does not use
        // DisableCondition.getDefault(), which only replaces a null condition.
        this(device, enable, disableText, DisableCondition.IMMEDIATE, false);
    }

    public CommConfigEnterCommConfigMode(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText, final DisableCondition disableCondition, final boolean restartAfter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        // The same rules apply as on read: null text becomes empty and a null condition becomes
        // the default, so a built command and a parsed one write alike.
        this.disableText = nullToEmpty(disableText);
        this.disableCondition = (disableCondition == null) ? DisableCondition.getDefault() : disableCondition;
        this.restartAfter = restartAfter;
    }

    /** Built by scripts and editors from the values {@code enable} and {@code disableText}. */
    public CommConfigEnterCommConfigMode(final G2sCommandDevice device, final CommandParams params)
            throws CommandParamsException {
        // Only enable and disableText come from the values. The condition is IMMEDIATE and
        // restartAfter is false, as in the short constructor.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** When the EGM disables itself for the mode. */
    public DisableCondition getDisableCondition() {
        return this.disableCondition;
    }

    /** The text shown while the EGM is disabled. */
    public String getDisableText() {
        return this.disableText;
    }

    /** True to enter comm config mode, false to leave it. */
    public boolean isEnable() {
        return this.enable;
    }

    /** True when the EGM restarts after leaving the mode. */
    public boolean isRestartAfter() {
        return this.restartAfter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
        G2sXml.write(commandElement, "disableCondition", this.disableCondition);
        G2sXml.write(commandElement, "restartAfter", this.restartAfter);
    }

    private static String nullToEmpty(final String text) {
        return (text == null) ? "" : text;
    }
}
