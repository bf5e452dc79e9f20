package com.caldanix.tiger.core.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ParameterDataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ParameterDataType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType"&gt;
 *       &lt;choice maxOccurs="unbounded"&gt;
 *         &lt;element name="stringParameter" type="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}StringParameterType"/&gt;
 *         &lt;element name="integerParameter" type="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}IntegerParameterType"/&gt;
 *         &lt;element name="booleanParameter" type="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}BooleanParameterType"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterDataType", propOrder = {
    "stringParameterOrIntegerParameterOrBooleanParameter"
})
public class ParameterDataType
    extends AbstractVerbType
{

    // The element name decides which subclass is created when reading. When writing, the list
    // item's runtime class picks the element name. Any AbstractParameterType subclass other than
    // these three cannot be written.
    @XmlElements({
        @XmlElement(name = "stringParameter", type = StringParameterType.class),
        @XmlElement(name = "integerParameter", type = IntegerParameterType.class),
        @XmlElement(name = "booleanParameter", type = BooleanParameterType.class)
    })
    protected List<AbstractParameterType> stringParameterOrIntegerParameterOrBooleanParameter;

    /**
     * Gets the value of the stringParameterOrIntegerParameterOrBooleanParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stringParameterOrIntegerParameterOrBooleanParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStringParameterOrIntegerParameterOrBooleanParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StringParameterType }
     * {@link IntegerParameterType }
     * {@link BooleanParameterType }
     * 
     * 
     */
    public List<AbstractParameterType> getStringParameterOrIntegerParameterOrBooleanParameter() {
        // The list is created lazily, so an object with no parameters never returns null here. It
        // also has no setter, so callers change its contents through the returned list.
        if (stringParameterOrIntegerParameterOrBooleanParameter == null) {
            stringParameterOrIntegerParameterOrBooleanParameter = new ArrayList<AbstractParameterType>();
        }
        // The live list is returned, so changes made by the caller alter what gets written. The
        // schema allows any mix and count, kept in document order.
        return this.stringParameterOrIntegerParameterOrBooleanParameter;
    }

}
