package com.caldanix.gsa.g2s.datamodel.bindings.communications;

import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S CommunicationsDeviceMulticastEndPoint data: its attributes, as carried in G2S XML.
 */
public class CommunicationsDeviceMulticastEndPoint {
    private String multicastDeviceClass;
    private long multicastDeviceId;
    private MulticastId multicastId;
    private String securityParams;

    public String getMulticastDeviceClass() {
        return this.multicastDeviceClass;
    }

    public long getMulticastDeviceId() {
        return this.multicastDeviceId;
    }

    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    public String getSecurityParams() {
        return this.securityParams;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static CommunicationsDeviceMulticastEndPoint fromElement(final Element element) {
        final CommunicationsDeviceMulticastEndPoint result = new CommunicationsDeviceMulticastEndPoint();
        result.multicastDeviceClass = G2sXml.readString(element, "multicastDeviceClass");
        result.multicastDeviceId = G2sXml.readLong(element, "multicastDeviceId");
        result.securityParams = G2sXml.readString(element, "securityParams");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "multicastDeviceClass", this.multicastDeviceClass);
        G2sXml.write(element, "multicastDeviceId", this.multicastDeviceId);
        G2sXml.write(element, "securityParams", this.securityParams);
    }

    /**
     * The G2S Utils data: its attributes, as carried in G2S XML.
     */
    public static class Utils {
    }
}
