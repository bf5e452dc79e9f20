package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Both attributes are optional; the getters supply defaults without storing them in the fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.CashOutType")
public class HumanCashOutType
        extends AbstractCommandVerb
{
    @XmlAttribute(name = "method", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CashOutAction method;
    @XmlAttribute(name = "follow-chain", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean followChain;

    /**
     * Gets the value of the method property.
     * 
     * @return
     *     possible object is
     *     {@link CashOutAction }
     *     
     */
    public CashOutAction getMethod() {
        // Absent method reads as HANDPAY.
        if (method == null) {
            return CashOutAction.HANDPAY;
        } else {
            return method;
        }
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value
     *     allowed object is
     *     {@link CashOutAction }
     *     
     */
    public void setMethod(CashOutAction value) {
        this.method = value;
    }

    /**
     * Gets the value of the followChain property.
     * 
     */
    public boolean isFollowChain() {
        // Absent follow-chain reads as true, so a caller must set false explicitly to turn it off.
        if (followChain == null) {
            return true;
        } else {
            return followChain;
        }
    }

    /**
     * Sets the value of the followChain property.
     * 
     */
    public void setFollowChain(Boolean value) {
        this.followChain = value;
    }

}
