package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'smart-card'.
 * 
 * <p>Java class for SetSmartCardEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetSmartCardEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}SmartCardEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetSmartCardEvent")
public class SetSmartCardEvent
    extends AbstractBaseElementType
{

    /**
     * Unlike the sibling event types this is a plain String, so any text is accepted and no enum
     * check happens on read or write.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvent() {
        // Returns the raw text, or null when absent; values are not checked against any list.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvent(String value) {
        // Any string, including empty or null, is stored unchanged.
        this.event = value;
    }

}
