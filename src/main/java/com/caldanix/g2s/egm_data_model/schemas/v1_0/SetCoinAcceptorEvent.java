package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'coin-acceptor'.
 * 
 * <p>Java class for SetCoinAcceptorEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetCoinAcceptorEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}CoinAcceptorEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetCoinAcceptorEvent")
public class SetCoinAcceptorEvent
    extends AbstractBaseElementType
{

    /**
     * Marked required, but JAXB does not enforce that while unmarshalling without a schema, so a
     * document lacking the attribute still leaves this null.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected CoinAcceptorEvent event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link CoinAcceptorEvent }
     *     
     */
    public CoinAcceptorEvent getEvent() {
        // May still be null if the input skipped the required attribute and no schema validation
        // ran.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link CoinAcceptorEvent }
     *     
     */
    public void setEvent(CoinAcceptorEvent value) {
        // Setting null yields output that breaks the schema's required rule; nothing here prevents
        // it.
        this.event = value;
    }

}
