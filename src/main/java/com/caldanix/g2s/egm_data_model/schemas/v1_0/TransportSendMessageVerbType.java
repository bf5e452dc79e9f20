package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;
import com.caldanix.tiger.core.schemas.v1_0.TextElementRequiredType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Send a raw XML message to the EGM via the configured communication interface.
 * 
 * <p>Java class for Transport.SendMessageVerbType complex type.
 * 
 * <pre>
 * &lt;complexType name="Transport.SendMessageVerbType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}message"/>
 *       &lt;/sequence>
 *       &lt;attribute name="hostId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="soapHostId" type="{http://www.w3.org/2001/XMLSchema}string" default="" />
 *       &lt;attribute name="soapEgmId" type="{http://www.w3.org/2001/XMLSchema}string" default="" />
 *       &lt;attribute name="fixUp" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transport.SendMessageVerbType", propOrder = {
    "message"
})
public class TransportSendMessageVerbType
    extends AbstractVerbType
{

    // The schema requires this element, but the field carries no required flag and can be null.
    protected TextElementRequiredType message;
    // Primitive int: a missing attribute in unvalidated input reads as 0, not null, so absence
    // cannot be told apart from an explicit 0.
    @XmlAttribute(name = "hostId", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected int hostId;
    // Null means absent; the getter swaps in the schema default of an empty string.
    @XmlAttribute(name = "soapHostId", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String soapHostId;
    @XmlAttribute(name = "soapEgmId", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String soapEgmId;
    // Boxed so absence can be told apart; the getter applies the schema default of true.
    @XmlAttribute(name = "fixUp", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean fixUp;

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link TextElementRequiredType }
     *     
     */
    public TextElementRequiredType getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link TextElementRequiredType }
     *     
     */
    public void setMessage(TextElementRequiredType value) {
        this.message = value;
    }

    /**
     * Gets the value of the hostId property.
     * 
     */
    public int getHostId() {
        // Returns 0 when the attribute was never set.
        return hostId;
    }

    /**
     * Sets the value of the hostId property.
     * 
     */
    public void setHostId(int value) {
        this.hostId = value;
    }

    /**
     * Gets the value of the soapHostId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoapHostId() {
        // Null maps to the schema default of "", so callers never get null; an explicit "" looks
        // the same.
        if (soapHostId == null) {
            return "";
        } else {
            return soapHostId;
        }
    }

    /**
     * Sets the value of the soapHostId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoapHostId(String value) {
        this.soapHostId = value;
    }

    /**
     * Gets the value of the soapEgmId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoapEgmId() {
        // Same defaulting as soapHostId: null becomes "".
        if (soapEgmId == null) {
            return "";
        } else {
            return soapEgmId;
        }
    }

    /**
     * Sets the value of the soapEgmId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoapEgmId(String value) {
        this.soapEgmId = value;
    }

    /**
     * Gets the value of the fixUp property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isFixUp() {
        // Absent means true by schema default, so fix-up is on unless explicitly set to false.
        if (fixUp == null) {
            return true;
        } else {
            return fixUp;
        }
    }

    /**
     * Sets the value of the fixUp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFixUp(Boolean value) {
        // Passing null restores the default of true, as read by isFixUp.
        this.fixUp = value;
    }

}
