package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One name/value parameter handed to a Java snippet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Snippet.ParameterType")
public class SnippetParameterType {

    /**
     * Both attributes are required and namespace-qualified. In XML each needs a prefix bound to
     * the schema namespace, because an unprefixed attribute has no namespace and will not bind.
     */
    @XmlAttribute(name = "name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String name;

    @XmlAttribute(name = "value", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(final String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
