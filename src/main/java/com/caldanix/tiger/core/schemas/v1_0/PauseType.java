package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for PauseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PauseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType"&gt;
 *       &lt;attribute ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}duration default="[0,1000]""/&gt;
 *       &lt;attribute ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}start-time"/&gt;
 *       &lt;attribute ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}end-time"/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PauseType")
public class PauseType
    extends AbstractVerbType
{

    /**
     * The duration is held as an uninterpreted string. Nothing here parses the bracketed range or
     * checks that its lower bound is below its upper bound.
     */
    @XmlAttribute(name = "duration", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    protected String duration;
    /**
     * The start time is an xs:time, so it holds only a time of day, with no date.
     */
    @XmlAttribute(name = "start-time", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar startTime;
    @XmlAttribute(name = "end-time", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar endTime;

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDuration() {
        // A missing attribute reads as "[0,1000]". An explicit attribute with that same text looks
        // identical, so read the field directly to tell them apart.
        if (duration == null) {
            return "[0,1000]";
        } else {
            return duration;
        }
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDuration(String value) {
        this.duration = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartTime() {
        // Null when the attribute is absent. There is no default, and no check against endTime.
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartTime(XMLGregorianCalendar value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndTime() {
        // Null when the attribute is absent. Nothing here ensures it falls after startTime.
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndTime(XMLGregorianCalendar value) {
        this.endTime = value;
    }

}
