package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The list is required by the schema, but the field stays null until the getter or the
 * unmarshaller fills it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Events.PrinterEventsType", propOrder = {
    "setEvent"
})
public class EventsPrinterEventsType
        extends AbstractCommandVerb
{

    @XmlElement(required = true)
    protected List<SetPrinterEvent> setEvent;

    /**
     * Gets the value of the setEvent property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the setEvent property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSetEvent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SetPrinterEvent }
     * 
     * 
     */
    public List<SetPrinterEvent> getSetEvent() {
        // Lazily creating the list means the getter never returns null; callers add to it directly
        // because there is no setter.
        if (setEvent == null) {
            setEvent = new ArrayList<SetPrinterEvent>();
        }
        return this.setEvent;
    }

}
