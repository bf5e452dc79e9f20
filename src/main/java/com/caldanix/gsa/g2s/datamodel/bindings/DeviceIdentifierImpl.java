package com.caldanix.gsa.g2s.datamodel.bindings;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * A device named by its class and id, as the {@code deviceClass} and {@code deviceId} attributes carry it.
 */
public class DeviceIdentifierImpl extends G2sDeviceIdentifierSkeleton {

    public DeviceIdentifierImpl(final DeviceClass deviceClass, final DeviceId deviceId) {
        super(deviceClass, deviceId);
    }

    /** A copy of another identifier's class and id. */
    public DeviceIdentifierImpl(final G2sDeviceIdentifier device) {
        super(device);
    }

    public static DeviceIdentifierImpl newInstance(final DeviceClass deviceClass, final DeviceId deviceId) {
        return new DeviceIdentifierImpl(deviceClass, deviceId);
    }

    /** Reads the {@code deviceClass} and {@code deviceId} attributes of the element. */
    public static DeviceIdentifierImpl fromElement(final Element element) {
        // An absent or empty attribute gives a null class or id here. The class lookup only ever
        // sees a non-empty, trimmed facet.
        return new DeviceIdentifierImpl(G2sXml.readEnum(element, "deviceClass", DeviceClass::getInstance),
            G2sXml.readDeviceId(element, "deviceId"));
    }

    /** Writes the {@code deviceClass} and {@code deviceId} attributes onto the element. */
    public void writeTo(final Element element) {
        // A null class or id is skipped by G2sXml.write, so the element then carries only the
        // other attribute.
        G2sXml.write(element, "deviceClass", getDeviceClass());
        G2sXml.write(element, "deviceId", getDeviceId());
    }
}
