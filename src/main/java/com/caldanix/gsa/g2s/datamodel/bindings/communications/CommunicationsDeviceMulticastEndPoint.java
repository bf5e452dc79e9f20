package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

/**
 * A multicast end point of a communications device ({@code joinMcast}): the group, the device class and device it
 * serves, and its security parameters.
 */
public class CommunicationsDeviceMulticastEndPoint implements CommunicationsDeviceMulticastEndPointId {

    private String multicastDeviceClass;
    private long multicastDeviceId;
    private MulticastId multicastId;
    private String securityParams;

    /** Reads the {@code multicastId}, {@code deviceClass}, {@code deviceId} and {@code securityParams} attributes. */
    public static CommunicationsDeviceMulticastEndPoint fromElement(final Element element) {
        final CommunicationsDeviceMulticastEndPoint result = new CommunicationsDeviceMulticastEndPoint();
        final String id = G2sXml.readString(element, "multicastId");
        result.multicastId = (id == null) ? null : new MulticastId(id);
        result.multicastDeviceClass = G2sXml.readString(element, "deviceClass");
        result.multicastDeviceId = G2sXml.readLong(element, "deviceId");
        result.securityParams = G2sXml.readString(element, "securityParams");
        return result;
    }

    public String getMulticastDeviceClass() {
        return this.multicastDeviceClass;
    }

    public long getMulticastDeviceId() {
        return this.multicastDeviceId;
    }

    @Override
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    public String getSecurityParams() {
        return this.securityParams;
    }

    /** Writes the {@code multicastId}, {@code deviceClass}, {@code deviceId} and {@code securityParams} attributes. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "multicastId", (this.multicastId == null) ? null : this.multicastId.getValue());
        G2sXml.write(element, "deviceClass", this.multicastDeviceClass);
        G2sXml.write(element, "deviceId", this.multicastDeviceId);
        G2sXml.write(element, "securityParams", this.securityParams);
    }

    /**
     * Shows end points.
     */
    public static final class Utils {

        private Utils() {
        }

        /** The end point shown by its multicast group, e.g. {@code G2S_mcast-1}. */
        public static String toDisplayable(final CommunicationsDeviceMulticastEndPointId endPoint) {
            return (endPoint == null || endPoint.getMulticastId() == null) ? "null" : endPoint.getMulticastId().getValue();
        }
    }
}
