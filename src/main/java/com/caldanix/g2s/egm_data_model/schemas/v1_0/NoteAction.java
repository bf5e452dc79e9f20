package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Note actions.
 * 
 * <p>Java class for NoteAction.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="NoteAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}Name">
 *     &lt;enumeration value="DISPENSER"/>
 *     &lt;enumeration value="DROP"/>
 *     &lt;enumeration value="REJECT"/>
 *     &lt;enumeration value="RETURN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "NoteAction")
@XmlEnum
public enum NoteAction {

    /**
     * Names double as schema tokens, so they must stay spelled as in the schema.
     */
    DISPENSER,
    DROP,
    REJECT,
    RETURN;

    public String value() {
        return name();
    }

    /**
     * valueOf is exact and case-sensitive; "drop" is rejected.
     */
    public static NoteAction fromValue(String v) {
        return valueOf(v);
    }

}
