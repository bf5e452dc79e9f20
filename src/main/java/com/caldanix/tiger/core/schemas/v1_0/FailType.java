package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The {@code core:fail} verb: ends the script in error with a message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailType")
public class FailType extends AbstractVerbType {

    /**
     * Qualified with the core namespace, matching the package's attributeFormDefault.
     */
    @XmlAttribute(name = "message", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    protected String message;

    /**
     * Gets the message; an absent attribute reads as the empty string.
     *
     * @return the message
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * A null is stored as given; only the getter maps it to the empty string.
     */
    public void setMessage(final String value) {
        this.message = value;
    }
}
