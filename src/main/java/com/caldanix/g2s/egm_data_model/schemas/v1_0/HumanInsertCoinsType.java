package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Human.InsertCoinsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.InsertCoinsType")
public class HumanInsertCoinsType extends AbstractCommandVerb {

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
    @XmlAttribute(name = "coin-action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CoinAction coinAction;
    @XmlAttribute(name = "count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer count;
    @XmlAttribute(name = "accept-inappropriate-coin", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean acceptInappropriateCoin;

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
     * Gets the value of the coinAction property.
     *
     * @return possible object is
     * {@link CoinAction }
     */
    public CoinAction getCoinAction() {
        // An absent coin-action reads as DROP.
        if (coinAction == null) {
            return CoinAction.DROP;
        } else {
            return coinAction;
        }
    }

    /**
     * Sets the value of the coinAction property.
     *
     * @param value allowed object is
     *              {@link CoinAction }
     */
    public void setCoinAction(CoinAction value) {
        this.coinAction = value;
    }

    /**
     * Gets the value of the count property.
     */
    public int getCount() {
        // An absent count reads as 1; any stored value, zero or negative included, is returned
        // unchanged.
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
     * Gets the value of the acceptInappropriateCoin property.
     */
    public boolean isAcceptInappropriateCoin() {
        // An absent flag reads as false, so only an explicit true turns it on.
        if (acceptInappropriateCoin == null) {
            return false;
        } else {
            return acceptInappropriateCoin;
        }
    }

    /**
     * Sets the value of the acceptInappropriateCoin property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAcceptInappropriateCoin(Boolean value) {
        this.acceptInappropriateCoin = value;
    }

}
