package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters to use for the snippet.
 * 
 * <p>Java class for Snippet.ParametersType complex type.
 * 
 * <pre>
 * &lt;complexType name="Snippet.ParametersType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}AbstractCommandVerb">
 *       &lt;sequence>
 *         &lt;element name="parameter" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}Snippet.ParameterType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Snippet.ParametersType", propOrder = {
    "parameter"
})
public class SnippetParametersType
    extends AbstractCommandVerb
{

    // The schema needs at least one parameter, but an empty list is still possible in memory and
    // marshals without complaint.
    @XmlElement(required = true)
    protected List<SnippetParameterType> parameter;

    /**
     * Gets the value of the parameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SnippetParameterType }
     * 
     * 
     */
    public List<SnippetParameterType> getParameter() {
        // Created lazily so callers never see null; an absent element and an empty list look the
        // same to readers.
        if (parameter == null) {
            parameter = new ArrayList<SnippetParameterType>();
        }
        // Returns the live list, not a copy, so additions and removals change this object
        // directly.
        return this.parameter;
    }

}
