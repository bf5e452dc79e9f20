package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.InsertSmartCardType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.InsertSmartCardType")
public class HumanInsertSmartCardType extends AbstractCommandVerb {

    /**
     * Optional here, unlike the required id-number of the ID type, so the getter substitutes an
     * empty string.
     */
    @XmlAttribute(name = "id-number", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String idNumber;

    /**
     * Gets the value of the idNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getIdNumber() {
        // An absent id-number reads as an empty string, never null.
        if (idNumber == null) {
            return "";
        } else {
            return idNumber;
        }
    }

    /**
     * Sets the value of the idNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setIdNumber(String value) {
        this.idNumber = value;
    }

}
