/*
 * Lifecycle states a load tester reports in LoadTesterStatus, serialized as the constant names.
 */
package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "status")
@XmlEnum
public enum Status {

    PAUSED,
    PAUSING,
    RUNNING,
    STARTING,
    STOPPED,
    STOPPING,
    UNKNOWN;

    public String value() {
        return name();
    }

    /**
     * Text matching no constant throws rather than falling back to UNKNOWN.
     */
    public static Status fromValue(String v) {
        return valueOf(v);
    }

}
