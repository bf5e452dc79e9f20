package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.GetWATBalanceType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.GetWATBalanceType")
public class HumanGetWATBalanceType extends AbstractCommandVerb {

    @XmlAttribute(name = "accountId", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String accountId;
    @XmlAttribute(name = "authentication", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String authentication;

    /**
     * Gets the value of the accountId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAccountId() {
        // An absent accountId reads as an empty string; note that this attribute name is camel
        // case, unlike the hyphenated names elsewhere.
        if (accountId == null) {
            return "";
        } else {
            return accountId;
        }
    }

    /**
     * Sets the value of the accountId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAccountId(String value) {
        this.accountId = value;
    }

    /**
     * Gets the value of the authentication property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAuthentication() {
        // An absent authentication reads as an empty string, so absent and empty look the same.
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
