package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'printer'.
 * 
 * <p>Java class for SetPrinterEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetPrinterEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}PrinterEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetPrinterEvent")
public class SetPrinterEvent
    extends AbstractBaseElementType
{

    /**
     * Required by the schema; without validation a missing attribute leaves this null rather than
     * failing.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected PrinterEvent event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link PrinterEvent }
     *     
     */
    public PrinterEvent getEvent() {
        // Can return null if the attribute was absent in unvalidated input.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrinterEvent }
     *     
     */
    public void setEvent(PrinterEvent value) {
        // Null is stored as given and drops the required attribute on output.
        this.event = value;
    }

}
