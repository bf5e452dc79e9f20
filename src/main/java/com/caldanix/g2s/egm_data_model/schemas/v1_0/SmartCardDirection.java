package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SmartCardDirection.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SmartCardDirection">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="TO_EGM"/>
 *     &lt;enumeration value="FROM_EGM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SmartCardDirection")
@XmlEnum
public enum SmartCardDirection {

    /**
     * Constant names are the XML token values, so renaming one changes the accepted document text.
     */
    TO_EGM,
    FROM_EGM;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any text not exactly matching a constant name,
     * and NullPointerException for null.
     */
    public static SmartCardDirection fromValue(String v) {
        return valueOf(v);
    }

}
