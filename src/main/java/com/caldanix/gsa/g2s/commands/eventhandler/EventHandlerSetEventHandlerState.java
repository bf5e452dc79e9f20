package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * eventHandler.setEventHandlerState: the host enables or disables an event handler device.
 */
@AnnotationGSACommand(frameKey = EventHandlerSetEventHandlerState.COMMAND_NAME,
        summary = EventHandlerSetEventHandlerState.SUMMARY,
        commandTag = EventHandlerSetEventHandlerState.COMMAND_NAME)
public class EventHandlerSetEventHandlerState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setEventHandlerState";
    public static final String SUMMARY = "eventHandler.setEventHandlerState";
    public static final String EXPECTED_RESPONSE = "eventHandler.eventHandlerStatus";
    public static final Class<EventHandlerEventHandlerStatus> EXPECTED_RESPONSE_CLASS = EventHandlerEventHandlerStatus.class;

    /**
     * A device-only build enables the device with empty disable text.
     */
    private boolean enable = true;
    private String disableText = "";

    public EventHandlerSetEventHandlerState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Missing attributes fall back to the same defaults as the fields: enable true,
        // disableText empty.
        this.enable = G2sBeanXml.readBoolean(node, "enable", true);
        this.disableText = G2sBeanXml.readString(node, "disableText", "");
    }

    public EventHandlerSetEventHandlerState(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /**
     * disableText is stored as given and written unchanged, even when enable is true.
     */
    public EventHandlerSetEventHandlerState(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        this.disableText = disableText;
    }

    /**
     * The labels "Enable" and "Disable Text" are the names the getters present, so edited values
     * come back here.
     */
    public EventHandlerSetEventHandlerState(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = G2sBeanXml.param(params, "Enable", "enable", true);
        this.disableText = G2sBeanXml.param(params, "Disable Text", "disableText", "");
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Enable", attributeTag = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "Disable Text", attributeTag = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    /**
     * disableText is written even when enabling, so it must not be null for the writer.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
    }
}
