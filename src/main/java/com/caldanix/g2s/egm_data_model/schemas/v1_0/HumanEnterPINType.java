package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.EnterPINType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.EnterPINType")
public class HumanEnterPINType extends AbstractCommandVerb {

    @XmlAttribute(name = "pin", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String pin;

    /**
     * Gets the value of the pin property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPin() {
        // An absent pin reads as an empty string, so callers never get null but cannot tell absent
        // from empty.
        if (pin == null) {
            return "";
        } else {
            return pin;
        }
    }

    /**
     * Sets the value of the pin property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPin(String value) {
        this.pin = value;
    }

}
