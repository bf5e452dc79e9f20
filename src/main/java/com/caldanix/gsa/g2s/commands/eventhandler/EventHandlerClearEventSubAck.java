package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * eventHandler.clearEventSubAck: the EGM acknowledges a clearEventSub. It has no fields.
 */
@AnnotationGSACommand(frameKey = EventHandlerClearEventSubAck.COMMAND_NAME,
        summary = EventHandlerClearEventSubAck.SUMMARY,
        commandTag = EventHandlerClearEventSubAck.COMMAND_NAME)
public class EventHandlerClearEventSubAck extends AbstractG2SCommand implements EgmResponse {

    /**
     * This is an EgmResponse, so it names no expected reply.
     */
    public static final String COMMAND_NAME = "clearEventSubAck";
    public static final String SUMMARY = "eventHandler.clearEventSubAck";

    /**
     * Reads nothing, because the command has no fields.
     */
    public EventHandlerClearEventSubAck(final G2sMessage message) {
        super(message);
    }

    /**
     * The request it answers is passed through a ResponseAdapter; the schema version and
     * destination come from the caller.
     */
    public EventHandlerClearEventSubAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Writes nothing, so the command element stays empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
