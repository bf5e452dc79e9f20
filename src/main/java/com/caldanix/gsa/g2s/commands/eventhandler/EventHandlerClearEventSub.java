package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilterImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * eventHandler.clearEventSub: the host clears its subscriptions to the selected events.
 */
@AnnotationGSACommand(frameKey = EventHandlerClearEventSub.COMMAND_NAME, summary = EventHandlerClearEventSub.SUMMARY,
        commandTag = EventHandlerClearEventSub.COMMAND_NAME)
public class EventHandlerClearEventSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "clearEventSub";
    public static final String SUMMARY = "eventHandler.clearEventSub";
    public static final String EXPECTED_RESPONSE = "eventHandler.clearEventSubAck";
    public static final Class<EventHandlerClearEventSubAck> EXPECTED_RESPONSE_CLASS = EventHandlerClearEventSubAck.class;

    /**
     * Never null, and in the order the filters were read or given.
     */
    private final List<EventHandlerEventSubFilter> filters = new ArrayList<>();

    public EventHandlerClearEventSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One filter per eventSelect child, in document order. A message without any eventSelect
        // yields an empty list, unlike the device-only constructor, which adds
        // EventHandlerEventSubFilter.ALL.
        for (final Element select : G2sXml.children(node, "eventSelect")) {
            this.filters.add(new EventHandlerEventSubFilterImpl(
                    G2sXml.readEnum(select, "deviceClass", DeviceClass::getInstance), G2sXml.readDeviceId(select,
                            "deviceId"),
                    G2sXml.readString(select, "eventCode")));
        }
    }

    /** Clears every subscription of the host. */
    public EventHandlerClearEventSub(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.filters.add(EventHandlerEventSubFilter.ALL);
    }

    /** Clears the subscriptions to the selected events. */
    public EventHandlerClearEventSub(final G2sDeviceIdentifier device,
            final Collection<? extends EventHandlerEventSubFilter> filters) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // addAll throws NullPointerException on a null collection; the filter objects are shared,
        // not copied.
        this.filters.addAll(filters);
    }

    /**
     * Built by the editors and scripts from named values: deviceClass, deviceId and eventCode of the one event
     * selection to clear (by default every subscription).
     */
    public EventHandlerClearEventSub(final G2sCommandDevice device, final CommandParams params) {
        // Uses the same filtersFrom as EventHandlerGetEventSub, so both commands read params the
        // same way.
        this(device, EventHandlerGetEventSub.filtersFrom(params));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The events selected: a device class (or all), a device (or all) and an event code (or {@code G2S_all}). */
    public List<EventHandlerEventSubFilter> getFilters() {
        return Collections.unmodifiableList(this.filters);
    }

    /**
     * These attribute names are the ones the message constructor reads back with readEnum and
     * readDeviceId.
     */
    private static void writeDevice(final Element element, final G2sDeviceIdentifier device) {
        G2sXml.write(element, "deviceClass", device.getDeviceClass());
        G2sXml.write(element, "deviceId", device.getDeviceId());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // An empty filter list writes no eventSelect child at all.
        for (final EventHandlerEventSubFilter filter : this.filters) {
            final Element select = G2sXml.addChild(commandElement, "eventSelect");
            writeDevice(select, filter.getDevice());
            G2sXml.write(select, "eventCode", filter.getEventCode());
        }
    }
}
