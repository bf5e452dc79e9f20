package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;
import com.caldanix.tiger.core.schemas.v1_0.TextElementRequiredType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Send a raw XML message to the EGM via the configured communication interface.
 * 
 * <p>Java class for Transport.SendRawMessageType complex type.
 * 
 * <pre>
 * &lt;complexType name="Transport.SendRawMessageType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}message"/>
 *       &lt;/sequence>
 *       &lt;attribute name="host-id" type="{http://www.w3.org/2001/XMLSchema}integer" default="1" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transport.SendRawMessageType", propOrder = {
    "message"
})
public class TransportSendRawMessageType
    extends AbstractVerbType
{

    // Marked required, but only schema validation enforces it; the field can still be null.
    @XmlElement(required = true)
    protected TextElementRequiredType message;
    // Boxed so absence is seen; the getter then supplies the schema default of 1.
    @XmlAttribute(name = "host-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer hostId;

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
        // A missing host-id yields 1, matching the schema default, so an explicit 1 and an absent
        // value look the same.
        if (hostId == null) {
            return  1;
        } else {
            return hostId;
        }
    }

    /**
     * Sets the value of the hostId property.
     * 
     */
    public void setHostId(Integer value) {
        // Null resets the value to the default of 1 as seen through getHostId.
        this.hostId = value;
    }

}
