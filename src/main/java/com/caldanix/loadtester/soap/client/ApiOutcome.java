/*
 * Four outcome codes bound to XML using each constant's exact name.
 */
package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "apiOutcome")
@XmlEnum
public enum ApiOutcome {

    ERROR,
    OK,
    UNKNOWN,
    WARN;

    public String value() {
        return name();
    }

    /**
     * Text matching no constant throws IllegalArgumentException; it does not map to UNKNOWN.
     */
    public static ApiOutcome fromValue(String v) {
        return valueOf(v);
    }

}
