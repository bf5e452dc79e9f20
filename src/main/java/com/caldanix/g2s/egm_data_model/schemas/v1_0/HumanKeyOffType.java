package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stores all the information for a human key-off command.
 * 
 * <p>
 * Java class for Human.KeyOffType. The method attribute defaults to credit.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.KeyOffType")
public class HumanKeyOffType extends AbstractCommandVerb {

    /**
     * Left null when the attribute is absent, so an unmarshalled command without a method can be
     * told apart from one that names it. The getter still reports CREDIT.
     */
    @XmlAttribute(name = "method", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected KeyOffAction method;

    /**
     * Gets the value of the method property.
     * 
     * @return possible object is {@link KeyOffAction }
     * 
     */
    public KeyOffAction getMethod() {
        // The CREDIT default applies only on read. Serializing writes no method attribute until
        // setMethod stores a value.
        if (method == null) {
            return KeyOffAction.CREDIT;
        } else {
            return method;
        }
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value allowed object is {@link KeyOffAction }
     * 
     */
    public void setMethod(KeyOffAction value) {
        // Passing null brings back the CREDIT default for getters and leaves the attribute out
        // when marshalling.
        this.method = value;
    }

}
