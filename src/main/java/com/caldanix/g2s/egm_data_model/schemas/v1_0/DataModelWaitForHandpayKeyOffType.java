/*
 * JAXB-bound command verb carrying one optional timeout attribute, whose getter supplies a default
 * whenever the attribute was not set or not present in the XML.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModel.WaitForHandpayKeyOffType")
public class DataModelWaitForHandpayKeyOffType
        extends AbstractVerbType
{

    @XmlAttribute(name = "timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer timeout;

    /**
     * Gets the value of the timeout property.
     * 
     */
    public int getTimeout() {
        // A null field means no value was given, so 60000 is returned; an explicit value,
        // including 0 or a negative number, is passed through unchanged.
        if (timeout == null) {
            return  60000;
        } else {
            return timeout;
        }
    }

    /**
     * Sets the value of the timeout property.
     * 
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

}
