package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The {@code DataModel.snapshot} verb: captures a data model snapshot under a base name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModel.SnapshotType")
public class DataModelSnapshotType extends AbstractVerbType {

    /**
     * Marked required in the schema. The attribute is qualified with the schema namespace, like
     * every attribute in this package, so in XML it needs a prefix.
     */
    @XmlAttribute(name = "name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(final String value) {
        this.name = value;
    }
}
