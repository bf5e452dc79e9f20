package com.caldanix.gsa.g2s.commands.central;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * central.setCentralState: the host enables or disables a central device.
 */
@AnnotationGSACommand(frameKey = CentralSetCentralState.COMMAND_NAME, summary = CentralSetCentralState.SUMMARY,
        commandTag = CentralSetCentralState.COMMAND_NAME)
public class CentralSetCentralState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCentralState";
    public static final String SUMMARY = "central.setCentralState";
    /**
     * Answered with centralStatus, the same reply that getCentralStatus expects.
     */
    public static final String EXPECTED_RESPONSE = "central.centralStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = CentralCentralStatus.class;

    private boolean enable;
    /**
     * Never null when read from a message, because a missing attribute becomes "". The other
     * constructors store whatever they are given.
     */
    private String disableText;

    public CentralSetCentralState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        // textOf maps a missing attribute to "". This matches the device-only constructor and the
        // presentation default.
        this.disableText = textOf(G2sXml.readString(node, "disableText"));
    }

    public CentralSetCentralState(final G2sDeviceIdentifier device, final boolean enable, final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        this.disableText = disableText;
    }

    /** Enables the device, with no disable text. */
    public CentralSetCentralState(final G2sDeviceIdentifier device) {
        // enable true with disableText "" matches the defaultValue of both presentation
        // annotations.
        this(device, true, "");
    }

    /** Built by the editors and scripts from named values: enable, disableText. */
    public CentralSetCentralState(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // A CommandParamsException from reading either value passes to the caller, and then no
        // command is built.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
    }

    private static String textOf(final String value) {
        // Only null is replaced. An empty or blank string passes through unchanged.
        return (value == null) ? "" : value;
    }
}
