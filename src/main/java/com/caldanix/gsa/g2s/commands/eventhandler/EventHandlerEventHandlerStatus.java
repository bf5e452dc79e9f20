package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * eventHandler.eventHandlerStatus: the status of an event handler device; its attributes are the simple properties of
 * the status.
 */
@AnnotationGSACommand(frameKey = EventHandlerEventHandlerStatus.COMMAND_NAME,
        summary = EventHandlerEventHandlerStatus.SUMMARY,
        commandTag = EventHandlerEventHandlerStatus.COMMAND_NAME)
public class EventHandlerEventHandlerStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "eventHandlerStatus";
    public static final String SUMMARY = "eventHandler.eventHandlerStatus";

    /**
     * Always the nested subclass, so getDeviceStatus() can return a G2sDeviceStatus whichever
     * constructor built the command.
     */
    private EventHandlerDeviceStatusImpl status;

    public EventHandlerEventHandlerStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Reading goes through the nested class rather than the device's own status type, because
        // only the nested class implements G2sDeviceStatus.
        this.status = new EventHandlerDeviceStatusImpl(node);
    }

    public EventHandlerEventHandlerStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final EventHandlerDevice.EventHandlerDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The device's status is copied into a new nested instance that this command owns, instead
        // of holding the caller's object, and that gives it the G2sDeviceStatus type.
        this.status = G2sBeanXml.copy(status, new EventHandlerDeviceStatusImpl());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The status as a status element carries it (in a response or an event report).
     */
    public static class EventHandlerDeviceStatusImpl extends EventHandlerDevice.EventHandlerDeviceStatusImpl implements G2sDeviceStatus {

        public EventHandlerDeviceStatusImpl() {
            super();
        }

        /** The status an element carries. */
        public EventHandlerDeviceStatusImpl(final Element element) {
            super();
            G2sBeanXml.read(element, this);
        }
    }

    /** The status as the EGM reported it. */
    public EventHandlerDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public EventHandlerDeviceStatusImpl getDeviceStatus() {
        // Same object as getStatus(); the DeviceStatusCommand contract is met through the narrower
        // return type.
        return getStatus();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sBeanXml.write(commandElement, this.status);
    }
}
