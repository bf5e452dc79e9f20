package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * <p>Java enum for the G2sAckResponseType simple type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="G2S_MESSAGE_ERROR"/>
 *     &lt;enumeration value="HTTP_ERROR"/>
 *     &lt;enumeration value="NO_RESPONSE"/>
 *     &lt;enumeration value="SOAP_FAULT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "G2sAckResponseType")
@XmlRootElement(name = "G2sAckResponseType", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public enum G2sAckResponseType implements JaxRsEndpointDataType, JaxbEnum {
    /**
     * Each constant stores a string equal to its own name. fromValue and value() depend on this
     * mapping, so a renamed constant must keep its XML string.
     */
    @XmlEnumValue("G2S_MESSAGE_ERROR") G2S_MESSAGE_ERROR("G2S_MESSAGE_ERROR"),
    @XmlEnumValue("HTTP_ERROR")        HTTP_ERROR("HTTP_ERROR"),
    @XmlEnumValue("NO_RESPONSE")       NO_RESPONSE("NO_RESPONSE"),
    @XmlEnumValue("SOAP_FAULT")        SOAP_FAULT("SOAP_FAULT");
    private final String value;

    /**
     * Linear search over the four constants. An unknown string, or null, matches nothing and
     * throws IllegalArgumentException with that value as the message.
     */
    public static G2sAckResponseType fromValue(final String v) {
        for (G2sAckResponseType c : G2sAckResponseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    G2sAckResponseType(final String v) {
        value = v;
    }

    /**
     * Marked as called through reflection, so it must keep this name and signature even if no
     * direct caller exists.
     */
    @ClassUtil.InvokedByReflection
    public String value() {
        return value;
    }
}
