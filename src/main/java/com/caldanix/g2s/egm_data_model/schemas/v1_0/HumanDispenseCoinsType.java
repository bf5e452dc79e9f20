package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.DispenseCoinsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.DispenseCoinsType")
public class HumanDispenseCoinsType extends AbstractCommandVerb {

    /**
     * Optional, and null when absent; the getter supplies "USD" in that case.
     */
    @XmlAttribute(name = "currency-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String currencyId;
    /**
     * Required, yet held as a primitive long, so an object built in code without a set call reads
     * 0.
     */
    @XmlAttribute(name = "denom-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected long denomId;
    @XmlAttribute(name = "credit-type", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CreditType creditType;
    @XmlAttribute(name = "count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer count;
    @XmlAttribute(name = "all", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean all;

    /**
     * Gets the value of the currencyId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCurrencyId() {
        // An absent currency-id reads as "USD"; setting null brings the default back.
        if (currencyId == null) {
            return "USD";
        } else {
            return currencyId;
        }
    }

    /**
     * Sets the value of the currencyId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCurrencyId(String value) {
        this.currencyId = value;
    }

    /**
     * Gets the value of the denomId property.
     */
    public long getDenomId() {
        return denomId;
    }

    /**
     * Sets the value of the denomId property.
     */
    public void setDenomId(long value) {
        this.denomId = value;
    }

    /**
     * Gets the value of the creditType property.
     *
     * @return possible object is
     * {@link CreditType }
     */
    public CreditType getCreditType() {
        // An absent credit-type reads as CASHABLE.
        if (creditType == null) {
            return CreditType.CASHABLE;
        } else {
            return creditType;
        }
    }

    /**
     * Sets the value of the creditType property.
     *
     * @param value allowed object is
     *              {@link CreditType }
     */
    public void setCreditType(CreditType value) {
        this.creditType = value;
    }

    /**
     * Gets the value of the count property.
     */
    public int getCount() {
        // An absent count reads as 1; the getter returns the stored value as is, including zero or
        // negative.
        if (count == null) {
            return 1;
        } else {
            return count;
        }
    }

    /**
     * Sets the value of the count property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setCount(Integer value) {
        this.count = value;
    }

    /**
     * Gets the value of the all property.
     */
    public boolean isAll() {
        // An absent all flag reads as true, so only an explicit false turns it off.
        if (all == null) {
            return true;
        } else {
            return all;
        }
    }

    /**
     * Sets the value of the all property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAll(Boolean value) {
        this.all = value;
    }

}
