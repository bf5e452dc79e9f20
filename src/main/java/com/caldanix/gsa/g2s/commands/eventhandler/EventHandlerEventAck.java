package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * eventHandler.eventAck: the host acknowledges an event report.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventAck.COMMAND_NAME, summary = EventHandlerEventAck.SUMMARY,
        commandTag = EventHandlerEventAck.COMMAND_NAME)
public class EventHandlerEventAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "eventAck";
    public static final String SUMMARY = "eventHandler.eventAck";

    /**
     * Identifies the event report being acknowledged.
     */
    private long eventId;

    public EventHandlerEventAck(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Unlike G2sXml.readLong in the request classes, this reader is given 0L as its default
        // value.
        this.eventId = G2sBeanXml.readLong(node, "eventId", 0L);
    }

    /** The host's acknowledgement of the event report of this id. */
    public EventHandlerEventAck(final G2sDeviceIdentifier device, final long eventId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.eventId = eventId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getEventId() {
        return this.eventId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Always written, including 0.
        G2sXml.write(commandElement, "eventId", this.eventId);
    }
}
