package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'cabinet'.
 * 
 * <p>Java class for SetCabinetEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetCabinetEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}CabinetEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetCabinetEvent")
public class SetCabinetEvent
    extends AbstractBaseElementType
{

    /**
     * The schema leaves this attribute optional, unlike the other Set*Event types, so after
     * unmarshalling this field is null when the attribute is absent.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected CabinetEvent event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link CabinetEvent }
     *     
     */
    public CabinetEvent getEvent() {
        // Returns null when the attribute was missing; callers must check before use.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link CabinetEvent }
     *     
     */
    public void setEvent(CabinetEvent value) {
        // Null is accepted here and makes the marshaller leave the attribute out.
        this.event = value;
    }

}
