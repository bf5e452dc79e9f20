package com.caldanix.tiger.core.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}config"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}log"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}metadata"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}parameters"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}on-error"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}pause"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}fail"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}exit"/&gt;
 *         &lt;element ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}include"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configOrLogOrMetadata"
})
@XmlRootElement(name = "test-harness")
public class TestHarness {

    // Each element name maps to exactly one class, and the list keeps the document order of the
    // mixed children. That order matters to anything that walks the harness in sequence.
    @XmlElements({
        // When writing, an object in the list must be one of these nine classes, or marshalling
        // fails. The list is typed as Object, so the compiler cannot catch a wrong type.
        @XmlElement(name = "config", type = ConfigType.class),
        @XmlElement(name = "log", type = LogType.class),
        @XmlElement(name = "metadata", type = MetaDataType.class),
        @XmlElement(name = "parameters", type = ParameterDataType.class),
        @XmlElement(name = "on-error", type = OnErrorType.class),
        @XmlElement(name = "pause", type = PauseType.class),
        @XmlElement(name = "fail", type = FailType.class),
        @XmlElement(name = "exit", type = ExitType.class),
        @XmlElement(name = "include", type = IncludeType.class)
    })
    protected List<Object> configOrLogOrMetadata;

    /**
     * Gets the value of the configOrLogOrMetadata property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configOrLogOrMetadata property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigOrLogOrMetadata().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConfigType }
     * {@link LogType }
     * {@link MetaDataType }
     * {@link ParameterDataType }
     * {@link OnErrorType }
     * {@link PauseType }
     * {@link FailType }
     * {@link ExitType }
     * {@link IncludeType }
     * 
     * 
     */
    public List<Object> getConfigOrLogOrMetadata() {
        // The list is created on first access, so a harness with no children returns an empty
        // list, never null.
        if (configOrLogOrMetadata == null) {
            configOrLogOrMetadata = new ArrayList<Object>();
        }
        // Callers get the live list. Adding, removing or reordering items changes both what is
        // written and the order of execution.
        return this.configOrLogOrMetadata;
    }

}
