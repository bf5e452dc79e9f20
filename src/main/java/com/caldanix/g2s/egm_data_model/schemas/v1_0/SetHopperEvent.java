package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'hopper'.
 * 
 * <p>Java class for SetHopperEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetHopperEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}HopperEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetHopperEvent")
public class SetHopperEvent
    extends AbstractBaseElementType
{

    /**
     * Required by the schema, yet unvalidated input can leave this null, so readers should not
     * assume a value.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected HopperEvent event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link HopperEvent }
     *     
     */
    public HopperEvent getEvent() {
        // Returns null when the required attribute was absent from unvalidated input.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link HopperEvent }
     *     
     */
    public void setEvent(HopperEvent value) {
        // Null is accepted and omits the required attribute on marshalling, giving schema-invalid
        // output.
        this.event = value;
    }

}
