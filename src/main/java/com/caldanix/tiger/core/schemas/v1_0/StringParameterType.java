package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A string parameter of a Tiger script, with its default value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringParameterType")
public class StringParameterType extends AbstractParameterType {

    /**
     * The attribute is named default-value in XML and is qualified with the core namespace.
     */
    @XmlAttribute(name = "default-value", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    protected String defaultValue;

    /**
     * Gets the default value; an absent attribute reads as the empty string.
     *
     * @return the default value
     */
    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    /**
     * Null is kept as is; getDefaultValue turns it into the empty string.
     */
    public void setDefaultValue(final String value) {
        this.defaultValue = value;
    }
}
