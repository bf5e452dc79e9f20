package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sEvent;
import com.caldanix.gsa.g2s.core.types.G2sEventGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Works out the events a device built from its SmartEgm configuration element raises: the {@code <event>} elements
 * the device element holds; without any, the events the schema version defines for the device class. The common
 * events every class numbers the same way (EGM disabled/enabled, configuration changed by the host, host lock
 * opened/closed) are always raised.
 *
 * <p>An event element: {@code <event eventCode="G2S_NAE114" eventText="..." logName="noteAcceptorLog"
 * payloads="STATUS LOGS" minAssociatedDevices="0" maxAssociatedDevices="1">}, holding {@code <meter name="..."/>}
 * and {@code <associatedDevice deviceClass="G2S_cabinet" payloads="METERS"><meter name="..."/></associatedDevice>}.
 */
final class DeviceEventConfig {

    private DeviceEventConfig() {
    }

    /**
     * Gets the events of a device.
     *
     * @param schemaVersion the schema the device speaks, or null
     * @param deviceClass the device class
     * @param dataElement the device element, or null
     * @return the events, by code
     */
    static Collection<DeviceEventDefinition> events(final G2SSchemaVersion schemaVersion, final DeviceClass deviceClass,
            final Element dataElement) {
        // Keyed by code and kept in insertion order. A later put with the same code replaces the
        // definition but keeps its first position, so the common events stay first even when a
        // configured or schema event overrides them.
        final Map<String, DeviceEventDefinition> events = new LinkedHashMap<>();
        // The common events are added for every class with a prefix. A class without one skips
        // them, since its code comes back null.
        for (final int number : new int[] {DeviceEventCodes.EGM_DISABLED, DeviceEventCodes.EGM_ENABLED,
            DeviceEventCodes.CONFIG_CHANGED_BY_HOST, DeviceEventCodes.HOST_LOCK_OPEN, DeviceEventCodes.HOST_LOCK_CLOSE}) {
            final String code = DeviceEventCodes.code(deviceClass, number);
            if (code != null) {
                // The code doubles as the text here. With no log name, these events carry only the
                // status payload.
                events.put(code, definition(deviceClass, code, code, null));
            }
        }
        // Schema events are used only when the element has no event children. Once one event is
        // configured, the whole schema set is ignored, though the common events remain.
        final List<Element> configured = (dataElement == null) ? List.of() : children(dataElement, "event");
        if (configured.isEmpty()) {
            // A null schema version, or a class without a group, leaves only the common events.
            final G2sEventGroup group = (schemaVersion == null) ? null
                    : schemaVersion.getEventSet().getEventGroup(deviceClass);
            if (group != null) {
                for (final G2sEvent event : group.getEvents()) {
                    events.put(event.getEventCode(), definition(deviceClass, event.getEventCode(), event.getEventText(),
                            event.supportsLogEntry() ? defaultLogName(deviceClass) : null));
                }
            }
        }
        // Configured events go in last, so they override a common event with the same code.
        for (final Element element : configured) {
            final DeviceEventDefinition definition = read(deviceClass, element);
            events.put(definition.getEventCode(), definition);
        }
        return events.values();
    }

    /** The log a transaction event reports from: the main log of a class that keeps several, else the class's. */
    private static String defaultLogName(final DeviceClass deviceClass) {
        if (DeviceClass.GAME_PLAY.equals(deviceClass)) {
            return "RECALL";
        }
        if (DeviceClass.DOWNLOAD.equals(deviceClass)) {
            return "PACKAGE";
        }
        if (DeviceClass.EMPLOYEE.equals(deviceClass)) {
            return "EMPLOYEE_LOG";
        }
        // Every other class reports from the log named by its facet.
        return deviceClass.getFacet();
    }

    private static DeviceEventDefinition definition(final DeviceClass deviceClass, final String code, final String text,
            final String logName) {
        // Every built-in event carries the status payload; it carries LOGS only when a log name is
        // given.
        final Set<DeviceEventDefinition.Payload> payloads = EnumSet.of(DeviceEventDefinition.Payload.STATUS);
        if (logName != null) {
            payloads.add(DeviceEventDefinition.Payload.LOGS);
        }
        // Built-in events name no associated devices, and the bounds 0 to Integer.MAX_VALUE put no
        // limit on them.
        return new DeviceEventDefinition(deviceClass, code, text, logName, payloads, List.of(), List.of(), 0, Integer.MAX_VALUE);
    }

    private static DeviceEventDefinition read(final DeviceClass deviceClass, final Element element) {
        // An invalid code throws, which aborts the whole events() call for this device.
        final String code = element.getAttribute("eventCode").trim();
        if (!G2sEvent.isValidEventCode(code)) {
            throw new IllegalArgumentException("'" + code + "' is not an event code (device class "
                    + deviceClass.getFacet() + ")");
        }
        final List<DeviceEventDefinition.AssociatedDevice> associated = new ArrayList<>();
        for (final Element child : children(element, "associatedDevice")) {
            associated.add(new DeviceEventDefinition.AssociatedDevice(
                    DeviceClass.getInstance(child.getAttribute("deviceClass").trim()), payloads(child), meters(child)));
        }
        // A missing logName gives null (no log), while an empty attribute gives "".
        final String logName = element.hasAttribute("logName") ? element.getAttribute("logName").trim() : null;
        return new DeviceEventDefinition(deviceClass, code, element.getAttribute("eventText"), logName,
                payloads(element), meters(element), associated, number(element, "minAssociatedDevices", 0),
                number(element, "maxAssociatedDevices", associated.size()));
    }

    private static Set<DeviceEventDefinition.Payload> payloads(final Element element) {
        final Set<DeviceEventDefinition.Payload> payloads = EnumSet.noneOf(DeviceEventDefinition.Payload.class);
        // The attribute is split on whitespace or commas: "STATUS LOGS" and "status,logs" both
        // give {STATUS, LOGS}. A missing attribute reads as "" and yields one empty token, which
        // is skipped. An unknown name makes valueOf throw IllegalArgumentException.
        for (final String name : element.getAttribute("payloads").trim().split("[\\s,]+")) {
            if (!name.isEmpty()) {
                payloads.add(DeviceEventDefinition.Payload.valueOf(name.toUpperCase()));
            }
        }
        return payloads;
    }

    private static List<DeviceEventDefinition.MeterReference> meters(final Element element) {
        final List<DeviceEventDefinition.MeterReference> meters = new ArrayList<>();
        for (final Element meter : children(element, "meter")) {
            meters.add(new DeviceEventDefinition.MeterReference(meter.getAttribute("name").trim()));
        }
        return meters;
    }

    private static int number(final Element element, final String name, final int defaultValue) {
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name).trim()) : defaultValue;
    }

    /**
     * Only direct children are searched, not deeper descendants. The local name is matched when
     * the parser was namespace-aware; otherwise the node name is matched, prefix included.
     */
    private static List<Element> children(final Element parent, final String name) {
        final List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ((node instanceof Element) && name.equals(node.getLocalName() != null ? node.getLocalName()
                    : node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
