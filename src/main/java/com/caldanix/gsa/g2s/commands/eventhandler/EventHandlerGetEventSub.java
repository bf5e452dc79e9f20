package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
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
 * eventHandler.getEventSub: the host asks for its (and the forced) subscriptions to the selected events.
 */
@AnnotationGSACommand(frameKey = EventHandlerGetEventSub.COMMAND_NAME, summary = EventHandlerGetEventSub.SUMMARY,
        commandTag = EventHandlerGetEventSub.COMMAND_NAME)
public class EventHandlerGetEventSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getEventSub";
    public static final String SUMMARY = "eventHandler.getEventSub";
    public static final String EXPECTED_RESPONSE = "eventHandler.eventSubList";
    public static final Class<EventHandlerEventSubList> EXPECTED_RESPONSE_CLASS = EventHandlerEventSubList.class;

    /**
     * Both flags default to true, so a device-only build asks for forced and host subscriptions
     * alike.
     */
    private boolean getForcedSubs = true;
    private boolean getHostSubs = true;

    private final List<EventHandlerEventSubFilter> filters = new ArrayList<>();

    public EventHandlerGetEventSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.getForcedSubs = G2sBeanXml.readBoolean(node, "getForcedSubs", true);
        this.getHostSubs = G2sBeanXml.readBoolean(node, "getHostSubs", true);
        // Each eventSelect child becomes one filter, in document order. A message without any
        // leaves the list empty, unlike the device-only constructor, which adds ALL.
        for (final Element select : G2sXml.children(node, "eventSelect")) {
            this.filters.add(new EventHandlerEventSubFilterImpl(
                    G2sXml.readEnum(select, "deviceClass", DeviceClass::getInstance), G2sXml.readDeviceId(select,
                            "deviceId"),
                    G2sXml.readString(select, "eventCode")));
        }
    }

    /** Asks for every subscription, the host's and the forced ones. */
    public EventHandlerGetEventSub(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // A single selection covering every class, device and event code.
        this.filters.add(EventHandlerEventSubFilter.ALL);
    }

    /** Asks for the subscriptions to the selected events. */
    public EventHandlerGetEventSub(final G2sDeviceIdentifier device, final boolean getForcedSubs,
            final boolean getHostSubs, final Collection<? extends EventHandlerEventSubFilter> filters) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.getForcedSubs = getForcedSubs;
        this.getHostSubs = getHostSubs;
        // The elements are copied into this command's own list, so later changes to the caller's
        // collection do not reach it. A null collection throws NullPointerException.
        this.filters.addAll(filters);
    }

    /**
     * Built by the editors and scripts from named values: getForcedSubs, getHostSubs and the deviceClass, deviceId
     * and eventCode of the one event selection asked about (by default every subscription).
     */
    public EventHandlerGetEventSub(final G2sCommandDevice device, final CommandParams params) {
        // With no named values this gives true, true and one all-covering selection.
        this(device, G2sBeanXml.param(params, "Get Forced Subs", "getForcedSubs", true),
                G2sBeanXml.param(params, "Get Host Subs", "getHostSubs", true),
                filtersFrom(params));
    }

    /**
     * The one event selection the named values deviceClass, deviceId and eventCode give (by default every
     * subscription); {@link EventHandlerClearEventSub} reads it the same way.
     */
    static List<EventHandlerEventSubFilter> filtersFrom(final CommandParams params) {
        // Always exactly one selection. The device ID default is widened to long to match the long
        // overload of param.
        return Collections.singletonList(new EventHandlerEventSubFilterImpl(
                DeviceClass.getInstance(G2sBeanXml.param(params, "Device Class", "deviceClass",
                        DeviceClass.ALL.getFacet())),
                DeviceId.getInstance(G2sBeanXml.param(params, "Device ID", "deviceId",
                        (long) DeviceId.ALL_DEVICES.getValue())),
                G2sBeanXml.param(params, "Event Code", "eventCode", "G2S_all")));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public boolean isGetForcedSubs() {
        return this.getForcedSubs;
    }

    public boolean isGetHostSubs() {
        return this.getHostSubs;
    }

    /** The events selected: a device class (or all), a device (or all) and an event code (or {@code G2S_all}). */
    public List<EventHandlerEventSubFilter> getFilters() {
        // A read-only view of the live list, so callers cannot add or remove filters.
        return Collections.unmodifiableList(this.filters);
    }

    /**
     * The device class and ID become attributes of the element given, here each eventSelect.
     */
    private static void writeDevice(final Element element, final G2sDeviceIdentifier device) {
        G2sXml.write(element, "deviceClass", device.getDeviceClass());
        G2sXml.write(element, "deviceId", device.getDeviceId());
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "getForcedSubs", this.getForcedSubs);
        G2sXml.write(commandElement, "getHostSubs", this.getHostSubs);
        // One eventSelect per filter, in list order. An empty list writes only the two flags.
        for (final EventHandlerEventSubFilter filter : this.filters) {
            final Element select = G2sXml.addChild(commandElement, "eventSelect");
            writeDevice(select, filter.getDevice());
            G2sXml.write(select, "eventCode", filter.getEventCode());
        }
    }
}
