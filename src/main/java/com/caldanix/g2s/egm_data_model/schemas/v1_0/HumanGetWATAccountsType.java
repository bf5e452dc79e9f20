package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.GetWATAccountsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.GetWATAccountsType")
public class HumanGetWATAccountsType extends AbstractCommandVerb {

    @XmlAttribute(name = "authentication", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String authentication;

    /**
     * Gets the value of the authentication property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAuthentication() {
        // An absent authentication reads as an empty string, so absent and empty look the same to
        // callers.
        if (authentication == null) {
            return "";
        } else {
            return authentication;
        }
    }

    /**
     * Sets the value of the authentication property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAuthentication(String value) {
        this.authentication = value;
    }

}
