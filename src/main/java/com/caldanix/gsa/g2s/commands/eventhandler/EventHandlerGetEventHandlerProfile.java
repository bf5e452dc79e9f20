package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * eventHandler.getEventHandlerProfile: the host asks for the profile of an event handler device. It has no fields.
 */
@AnnotationGSACommand(frameKey = EventHandlerGetEventHandlerProfile.COMMAND_NAME,
        summary = EventHandlerGetEventHandlerProfile.SUMMARY,
        commandTag = EventHandlerGetEventHandlerProfile.COMMAND_NAME)
public class EventHandlerGetEventHandlerProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getEventHandlerProfile";
    public static final String SUMMARY = "eventHandler.getEventHandlerProfile";
    public static final String EXPECTED_RESPONSE = "eventHandler.eventHandlerProfile";
    public static final Class<EventHandlerEventHandlerProfile> EXPECTED_RESPONSE_CLASS = EventHandlerEventHandlerProfile.class;

    /**
     * This command carries no fields, so the received message is only handed to the superclass.
     */
    public EventHandlerGetEventHandlerProfile(final G2sMessage message) {
        super(message);
    }

    /**
     * Uses the current schema version.
     */
    public EventHandlerGetEventHandlerProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EventHandlerGetEventHandlerProfile(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so the command element is sent empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
