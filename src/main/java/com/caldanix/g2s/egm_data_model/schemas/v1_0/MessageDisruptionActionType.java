package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Message disruption action types.
 * 
 * <p>Java class for MessageDisruptionActionType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MessageDisruptionActionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}Name">
 *     &lt;enumeration value="NORMAL_BEHAVIOR"/>
 *     &lt;enumeration value="SEND_APX007"/>
 *     &lt;enumeration value="SEND_APX008"/>
 *     &lt;enumeration value="SEND_APX014"/>
 *     &lt;enumeration value="SEND_APX015"/>
 *     &lt;enumeration value="SEND_MSX001"/>
 *     &lt;enumeration value="SEND_MSX002"/>
 *     &lt;enumeration value="SEND_MSX003"/>
 *     &lt;enumeration value="SEND_MSX004"/>
 *     &lt;enumeration value="SEND_MSX005"/>
 *     &lt;enumeration value="SEND_MSX006"/>
 *     &lt;enumeration value="SEND_MSX007"/>
 *     &lt;enumeration value="SEND_MSX008"/>
 *     &lt;enumeration value="SEND_MSX999"/>
 *     &lt;enumeration value="SEND_G2SACK"/>
 *     &lt;enumeration value="SUPPRESS_G2SACK"/>
 *     &lt;enumeration value="SEND_SOAP_FAULT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "MessageDisruptionActionType")
@XmlEnum
public enum MessageDisruptionActionType {

    /**
     * Use normal communication behaviour.
     * 
     */
    NORMAL_BEHAVIOR("NORMAL_BEHAVIOR"),

    /**
     * Always send an APX007 as a response.
     * 
     */
    @XmlEnumValue("SEND_APX007")
    SEND_APX_007("SEND_APX007"),

    /**
     * Always send an APX008 as a response.
     * 
     */
    @XmlEnumValue("SEND_APX008")
    SEND_APX_008("SEND_APX008"),

    /**
     * Always send an APX014 as a response.
     * 
     */
    @XmlEnumValue("SEND_APX014")
    SEND_APX_014("SEND_APX014"),

    /**
     * Always send an APX015 as a response.
     * 
     */
    @XmlEnumValue("SEND_APX015")
    SEND_APX_015("SEND_APX015"),

    /**
     * Always send an MSX001 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX001")
    SEND_MSX_001("SEND_MSX001"),

    /**
     * Always send an MSX002 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX002")
    SEND_MSX_002("SEND_MSX002"),

    /**
     * Always send an MSX003 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX003")
    SEND_MSX_003("SEND_MSX003"),

    /**
     * Always send an MSX004 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX004")
    SEND_MSX_004("SEND_MSX004"),

    /**
     * Always send an MSX005 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX005")
    SEND_MSX_005("SEND_MSX005"),

    /**
     * Always send an MSX006 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX006")
    SEND_MSX_006("SEND_MSX006"),

    /**
     * Always send an MSX007 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX007")
    SEND_MSX_007("SEND_MSX007"),

    /**
     * Always send an MSX008 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX008")
    SEND_MSX_008("SEND_MSX008"),

    /**
     * Always send an MSX999 as a response.
     * 
     */
    @XmlEnumValue("SEND_MSX999")
    SEND_MSX_999("SEND_MSX999"),

    /**
     * Always send a G2SACK as a response.
     * 
     */
    @XmlEnumValue("SEND_G2SACK")
    SEND_G_2_SACK("SEND_G2SACK"),

    /**
     * Never send a G2SACK as a response.
     * 
     */
    @XmlEnumValue("SUPPRESS_G2SACK")
    SUPPRESS_G_2_SACK("SUPPRESS_G2SACK"),

    /**
     * Always send a SOAP fault.
     * 
     */
    SEND_SOAP_FAULT("SEND_SOAP_FAULT");
    /**
     * Holds the exact schema token, which differs from the constant name for most entries
     * (SEND_APX_007 carries "SEND_APX007"), so never derive the wire form from name().
     */
    private final String value;

    MessageDisruptionActionType(String v) {
        value = v;
    }

    /**
     * Returns the schema token, not the Java name: SEND_G_2_SACK gives "SEND_G2SACK".
     */
    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan over the schema tokens; "SEND_MSX_001" or "send_msx001" is not
     * found, only "SEND_MSX001" is.
     */
    public static MessageDisruptionActionType fromValue(String v) {
        for (MessageDisruptionActionType c: MessageDisruptionActionType.values()) {
            // Comparison runs on the stored token, so a null argument matches nothing and reaches
            // the throw rather than failing here.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown, misspelled or null input throws, with the rejected text as the message.
        throw new IllegalArgumentException(v);
    }

}
