package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Run a "Java snippet". The snippet should be a class that extends "JavaSnippet".
 * 
 * <p>Java class for Snippet.JavaSnippetType complex type.
 * 
 * <pre>
 * &lt;complexType name="Snippet.JavaSnippetType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}parameters" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="classname" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Snippet.JavaSnippetType", propOrder = {
    "parameters",
})
public class SnippetJavaSnippetType
    extends AbstractVerbType
{

    // Optional child element; stays null when the document has no parameters element.
    protected SnippetParametersType parameters;
    // Optional attribute with no default, so the getter returns null when absent.
    @XmlAttribute(name = "classname", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String classname;

    /**
     * Gets the value of the parameters property.
     * 
     * @return
     *     possible object is
     *     {@link SnippetParametersType }
     *     
     */
    public SnippetParametersType getParameters() {
        // Null when no parameters element was given; callers must handle that.
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link SnippetParametersType }
     *     
     */
    public void setParameters(SnippetParametersType value) {
        this.parameters = value;
    }

    /**
     * Gets the value of the classname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassname() {
        // Null when the classname attribute is missing; nothing here checks that it names a
        // loadable class.
        return classname;
    }

    /**
     * Sets the value of the classname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassname(String value) {
        // Stored as given, with no check that the value names a class.
        this.classname = value;
    }

}
