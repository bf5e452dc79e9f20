package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for apiOutcome.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="apiOutcome">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ERROR"/>
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *     &lt;enumeration value="WARN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "apiOutcome")
@XmlEnum
public enum ApiOutcome {

    /**
     * Constant names are the wire values; renaming or reordering them changes what the schema
     * enumeration accepts and emits.
     */
    ERROR,
    OK,
    UNKNOWN,
    WARN;

    /**
     * Returns the exact constant name, so the wire string matches the XML enumeration value, for
     * example "WARN".
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any string other than the four names, and
     * NullPointerException on null.
     */
    public static ApiOutcome fromValue(String v) {
        return valueOf(v);
    }

}
