package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RepeatType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RepeatType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="TigerScriptContentType"&gt;
 *       &lt;attribute ref="duration"/&gt;
 *       &lt;attribute ref="iterations"/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepeatType")
public class RepeatType
    extends TigerScriptContentType
{

    /**
     * Kept as raw text. Parsing the duration and iterations and checking their range is left to
     * the code that runs the repeat.
     */
    @XmlAttribute(name = "duration", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String duration;
    @XmlAttribute(name = "iterations", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String iterations;

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDuration() {
        // An absent duration is reported as an empty string, so consumers must treat "" as not
        // set.
        if (duration == null) {
            return "";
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
     * Gets the value of the iterations property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIterations() {
        // An absent iterations value is also reported as an empty string. When both are empty, the
        // getters give no limit of their own.
        if (iterations == null) {
            return "";
        } else {
            return iterations;
        }
    }

    /**
     * Sets the value of the iterations property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIterations(String value) {
        this.iterations = value;
    }

}
