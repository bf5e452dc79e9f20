package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Modification action types.
 * 
 * <p>Java class for ModificationActionType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ModificationActionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SET"/>
 *     &lt;enumeration value="REMOVE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ModificationActionType")
@XmlEnum
public enum ModificationActionType {


    /**
     * Set to the incoming value.
     * 
     */
    SET,

    /**
     * Remove from the outgoing message.
     * 
     */
    REMOVE;

    /**
     * Schema values equal the constant names here, so name() is the wire form; renaming a constant
     * changes the XML.
     */
    public String value() {
        return name();
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null.
     */
    public static ModificationActionType fromValue(String v) {
        return valueOf(v);
    }

}
