package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An event of type 'note-acceptor'.
 * 
 * <p>Java class for SetNoteAcceptorEvent complex type.
 * 
 * <pre>
 * &lt;complexType name="SetNoteAcceptorEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractBaseElementType">
 *       &lt;attribute name="event" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}NoteAcceptorEvent" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetNoteAcceptorEvent")
public class SetNoteAcceptorEvent
    extends AbstractBaseElementType
{

    /**
     * Required in the schema, but JAXB only checks that with a schema set, so this can be null
     * after unmarshalling.
     */
    @XmlAttribute(name = "event", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected NoteAcceptorEvent event;

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link NoteAcceptorEvent }
     *     
     */
    public NoteAcceptorEvent getEvent() {
        // Null is possible when the input lacked the attribute and was not validated.
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link NoteAcceptorEvent }
     *     
     */
    public void setEvent(NoteAcceptorEvent value) {
        // No null check: passing null produces a document missing a required attribute.
        this.event = value;
    }

}
