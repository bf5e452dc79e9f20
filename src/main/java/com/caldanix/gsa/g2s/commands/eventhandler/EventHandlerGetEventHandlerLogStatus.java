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
 * eventHandler.getEventHandlerLogStatus: the host asks for the status of the event handler log. It has no fields.
 */
@AnnotationGSACommand(frameKey = EventHandlerGetEventHandlerLogStatus.COMMAND_NAME,
        summary = EventHandlerGetEventHandlerLogStatus.SUMMARY,
        commandTag = EventHandlerGetEventHandlerLogStatus.COMMAND_NAME)
public class EventHandlerGetEventHandlerLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getEventHandlerLogStatus";
    public static final String SUMMARY = "eventHandler.getEventHandlerLogStatus";
    public static final String EXPECTED_RESPONSE = "eventHandler.eventHandlerLogStatus";
    public static final Class<EventHandlerEventHandlerLogStatus> EXPECTED_RESPONSE_CLASS = EventHandlerEventHandlerLogStatus.class;

    /**
     * The command has no fields, so nothing is read from its command node.
     */
    public EventHandlerGetEventHandlerLogStatus(final G2sMessage message) {
        super(message);
    }

    /**
     * Stamped with the current schema version.
     */
    public EventHandlerGetEventHandlerLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public EventHandlerGetEventHandlerLogStatus(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element stays empty. Anything added here would have to be read in the message
     * constructor too.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
