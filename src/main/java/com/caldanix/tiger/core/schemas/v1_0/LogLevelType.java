package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The level at which a {@code core:log} verb writes its text.
 */
@XmlType(name = "LogLevelType")
@XmlEnum
public enum LogLevelType {

    DEBUG,
    INFO,
    WARN,
    ERROR;

    public String value() {
        return name();
    }

    /**
     * Matches the constant name exactly; any other text, including a different case, throws
     * IllegalArgumentException.
     */
    public static LogLevelType fromValue(final String v) {
        return valueOf(v);
    }
}
