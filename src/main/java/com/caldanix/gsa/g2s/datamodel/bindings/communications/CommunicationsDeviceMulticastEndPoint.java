package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * A multicast end point of a communications device ({@code joinMcast}): the group, the device class and device it
 * serves, where the group is sent (address and port) and its security parameters.
 */
public class CommunicationsDeviceMulticastEndPoint implements CommunicationsDeviceMulticastEndPointId {

    private DeviceClass multicastDeviceClass;
    private DeviceId multicastDeviceId;
    private MulticastId multicastId;
    private MulticastLocation multicastLocation;
    /**
     * fromElement never sets this, so an end point read from an element has null security
     * parameters.
     */
    private CMtpCoordination securityParams;

    /**
     * Reads the {@code multicastId}, {@code deviceClass}, {@code deviceId} and {@code multicastLocation}
     * attributes (the security parameters, a child element, are left to the command that carries them).
     */
    public static CommunicationsDeviceMulticastEndPoint fromElement(final Element element) {
        final CommunicationsDeviceMulticastEndPoint result = new CommunicationsDeviceMulticastEndPoint();
        final String id = G2sXml.readString(element, "multicastId");
        // A missing attribute gives null rather than an empty id. The device class and location
        // below are handled the same way.
        result.multicastId = (id == null) ? null : new MulticastId(id);
        final String deviceClass = G2sXml.readString(element, "deviceClass");
        result.multicastDeviceClass = (deviceClass == null) ? null : DeviceClass.getInstance(deviceClass);
        result.multicastDeviceId = G2sXml.readDeviceId(element, "deviceId");
        final String location = G2sXml.readString(element, "multicastLocation");
        result.multicastLocation = (location == null) ? null : new MulticastLocation(location);
        return result;
    }

    public DeviceClass getMulticastDeviceClass() {
        return this.multicastDeviceClass;
    }

    public DeviceId getMulticastDeviceId() {
        return this.multicastDeviceId;
    }

    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    public MulticastLocation getMulticastLocation() {
        return this.multicastLocation;
    }

    public CMtpCoordination getSecurityParams() {
        return this.securityParams;
    }

    /** Writes the {@code multicastId}, {@code deviceClass}, {@code deviceId} and {@code multicastLocation} attributes. */
    public void writeTo(final Element element) {
        // Null is passed for a missing id or location, matching how fromElement reads them.
        G2sXml.write(element, "multicastId", (this.multicastId == null) ? null : this.multicastId.getValue());
        G2sXml.write(element, "deviceClass", this.multicastDeviceClass);
        G2sXml.write(element, "deviceId", this.multicastDeviceId);
        G2sXml.write(element, "multicastLocation",
                (this.multicastLocation == null) ? null : this.multicastLocation.getValue());
    }

    /**
     * Shows end points.
     */
    public static final class Utils {

        private Utils() {
        }

        /** The end point shown by its multicast group, e.g. {@code G2S_mcast-1}. */
        public static String toDisplayable(final CommunicationsDeviceMulticastEndPointId endPoint) {
            // Never throws: a null end point or a null id is shown as the text "null".
            return (endPoint == null || endPoint.getMulticastId() == null) ? "null" : endPoint.getMulticastId().getValue();
        }
    }
}
