package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEvent;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerSupportedEventImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceEventDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * eventHandler.supportedEvents: the events the devices of the EGM can report.
 */
@AnnotationGSACommand(frameKey = EventHandlerSupportedEvents.COMMAND_NAME,
        summary = EventHandlerSupportedEvents.SUMMARY,
        commandTag = EventHandlerSupportedEvents.COMMAND_NAME)
public class EventHandlerSupportedEvents extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "supportedEvents";
    public static final String SUMMARY = "eventHandler.supportedEvents";

    /**
     * Filled once by one of the constructors and never changed after. The getter hands out a
     * read-only view of it.
     */
    private final List<EventHandlerSupportedEvent> supportedEvents = new ArrayList<>();

    public EventHandlerSupportedEvents(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One entry per supportedEvent child, in document order. With none, the list stays empty.
        // Device class and id are read from the same element as the code and text.
        for (final Element event : G2sXml.children(node, "supportedEvent")) {
            this.supportedEvents.add(new EventHandlerSupportedEventImpl(DeviceIdentifierImpl.fromElement(event),
                    G2sXml.readString(event, "eventCode"), G2sXml.readString(event, "eventText")));
        }
    }

    /** The events the devices can report. */
    public EventHandlerSupportedEvents(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends AbstractDevice> devices) {
        super(schemaVersion, request, destination, device);
        // One entry per event definition of each device, devices in the order the collection gives
        // them. A device with no definitions adds nothing. The device itself is passed as the
        // event's device.
        for (final AbstractDevice each : devices) {
            for (final DeviceEventDefinition definition : each.getSupportedDeviceEvents()) {
                this.supportedEvents.add(new EventHandlerSupportedEventImpl(each, definition.getEventCode(),
                        definition.getEventText()));
            }
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<EventHandlerSupportedEvent> getSupportedEvents() {
        return Collections.unmodifiableList(this.supportedEvents);
    }

    /**
     * Class and id go on the supportedEvent element itself, so each element carries its own device
     * beside the code and text.
     */
    private static void writeDevice(final Element element, final G2sDeviceIdentifier device) {
        G2sXml.write(element, "deviceClass", device.getDeviceClass());
        G2sXml.write(element, "deviceId", device.getDeviceId());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written in list order, so a list read back from the written message keeps the same
        // order.
        for (final EventHandlerSupportedEvent event : this.supportedEvents) {
            final Element child = G2sXml.addChild(commandElement, "supportedEvent");
            writeDevice(child, event.getDevice());
            G2sXml.write(child, "eventCode", event.getEventCode());
            G2sXml.write(child, "eventText", event.getEventText());
        }
    }
}
