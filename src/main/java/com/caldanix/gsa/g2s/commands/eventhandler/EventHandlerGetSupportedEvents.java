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
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * eventHandler.getSupportedEvents: the host asks which events the devices of the EGM can report.
 */
@AnnotationGSACommand(frameKey = EventHandlerGetSupportedEvents.COMMAND_NAME,
        summary = EventHandlerGetSupportedEvents.SUMMARY,
        commandTag = EventHandlerGetSupportedEvents.COMMAND_NAME)
public class EventHandlerGetSupportedEvents extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getSupportedEvents";
    public static final String SUMMARY = "eventHandler.getSupportedEvents";
    public static final String EXPECTED_RESPONSE = "eventHandler.supportedEvents";
    public static final Class<EventHandlerSupportedEvents> EXPECTED_RESPONSE_CLASS = EventHandlerSupportedEvents.class;

    /**
     * The message and device-only constructors never leave this null.
     */
    private G2sDeviceIdentifier deviceFilter;

    public EventHandlerGetSupportedEvents(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        final DeviceClass deviceClass = G2sXml.readEnum(node, "deviceClass", DeviceClass::getInstance);
        final DeviceId deviceId = G2sXml.readDeviceId(node, "deviceId");
        // A null class or ID from the node is replaced by its all value, so a request without
        // those attributes asks about every device.
        this.deviceFilter = new DeviceIdentifierImpl((deviceClass == null) ? DeviceClass.ALL : deviceClass,
                (deviceId == null) ? DeviceId.ALL_DEVICES : deviceId);
    }

    /** Asks for the events of every device. */
    public EventHandlerGetSupportedEvents(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Every class and every device.
        this.deviceFilter = G2sDeviceIdentifier.ALL;
    }

    /** Asks for the events of the devices this identifier selects. */
    public EventHandlerGetSupportedEvents(final G2sDeviceIdentifier device, final G2sDeviceIdentifier deviceFilter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Stored as given. It must not be null, since writeCommand dereferences it.
        this.deviceFilter = deviceFilter;
    }

    /** Built by the editors and scripts from named values: deviceClass, deviceId (by default every device). */
    public EventHandlerGetSupportedEvents(final G2sCommandDevice device, final CommandParams params) {
        // Defaults to DeviceClass.ALL and DeviceId.ALL_DEVICES; the ID is widened to long for the
        // long overload of param.
        this(device, G2sCommandDevice.of(
                DeviceClass.getInstance(G2sBeanXml.param(params, "Device Class", "deviceClass",
                        DeviceClass.ALL.getFacet())),
                DeviceId.getInstance(G2sBeanXml.param(params, "Device ID", "deviceId",
                        (long) DeviceId.ALL_DEVICES.getValue()))));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The devices whose events are asked for (every device by default). */
    public G2sDeviceIdentifier getDeviceFilter() {
        return this.deviceFilter;
    }

    /**
     * Both attributes are always written, even when they hold the all values.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "deviceClass", this.deviceFilter.getDeviceClass());
        G2sXml.write(commandElement, "deviceId", this.deviceFilter.getDeviceId());
    }
}
