package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for status.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="status">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PAUSED"/>
 *     &lt;enumeration value="PAUSING"/>
 *     &lt;enumeration value="RUNNING"/>
 *     &lt;enumeration value="STARTING"/>
 *     &lt;enumeration value="STOPPED"/>
 *     &lt;enumeration value="STOPPING"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "status")
@XmlEnum
public enum Status {


    /**
     * Load tester is paused.
     * 
     */
    PAUSED,

    /**
     * Load tester was running, is pausing.
     * 
     */
    PAUSING,

    /**
     * Load tester is running.
     * 
     */
    RUNNING,

    /**
     * Load tester was stopped, is starting.
     * 
     */
    STARTING,

    /**
     * Load tester is stopped.
     * 
     */
    STOPPED,

    /**
     * Load tester was running, is stopping.
     * 
     */
    STOPPING,
    UNKNOWN;

    /**
     * The XML value is the constant's name, so renaming a constant changes the wire format.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any string that is not an exact constant name,
     * including differences in case. A null argument throws NullPointerException.
     */
    public static Status fromValue(String v) {
        return valueOf(v);
    }

}
