package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Add an input definition.
 * 
 * <p>Java class for MessageDisruptionDefinition.AddVerbType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MessageDisruptionDefinition.AddVerbType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractVerbType">
 *       &lt;attribute ref="id" use="required"/>
 *       &lt;attribute ref="action"/>
 *       &lt;attribute ref="count"/>
 *       &lt;attribute ref="elementName"/>
 *       &lt;attribute ref="attributeNamespaceURI"/>
 *       &lt;attribute ref="attributeName"/>
 *       &lt;attribute ref="attributeValue"/>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageDisruptionDefinition.AddVerbType")
public class MessageDisruptionDefinitionAddVerbType
        extends AbstractVerbType {

    /**
     * The only required attribute; unlike the others, its getter applies no default and returns
     * null when absent.
     */
    @XmlAttribute(name = "id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String id;
    /**
     * Left null when the attribute is absent, so a marshalled copy omits it; defaults are applied
     * only by the getters.
     */
    @XmlAttribute(name = "action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected MessageDisruptionActionType action;
    /**
     * Boxed so that an absent attribute stays distinguishable from an explicit value; getCount
     * hides the difference.
     */
    @XmlAttribute(name = "count", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer count;
    @XmlAttribute(name = "elementName", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String elementName;
    @XmlAttribute(name = "attributeNamespaceURI", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String attributeNamespaceURI;
    @XmlAttribute(name = "attributeName", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String attributeName;
    @XmlAttribute(name = "attributeValue", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String attributeValue;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link MessageDisruptionActionType }
     *     
     */
    public MessageDisruptionActionType getAction() {
        // An absent action reads as SEND_MSX_003, so a definition with only an id still has an
        // action.
        if (action == null) {
            // Callers cannot tell an explicit SEND_MSX_003 from a missing action through this
            // getter; check the field if that matters.
            return MessageDisruptionActionType.SEND_MSX_003;
        } else {
            return action;
        }
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageDisruptionActionType }
     *     
     */
    public void setAction(MessageDisruptionActionType value) {
        this.action = value;
    }

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getCount() {
        // An absent count reads as 1; explicit zero or negative values pass through unchanged.
        if (count == null) {
            return  1;
        } else {
            // Auto-unboxing is safe here because null was handled above.
            return count;
        }
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCount(Integer value) {
        this.count = value;
    }

    /**
     * Gets the value of the elementName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementName() {
        // An absent element name reads as "setKeepAlive", so the definition matches that element
        // by default.
        if (elementName == null) {
            return "setKeepAlive";
        } else {
            return elementName;
        }
    }

    /**
     * Sets the value of the elementName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementName(String value) {
        this.elementName = value;
    }

    /**
     * Gets the value of the attributeNamespaceURI property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeNamespaceURI() {
        // "<ANY-NAMESPACE>" stands in when no namespace is given; it is a marker string, not a
        // real URI.
        if (attributeNamespaceURI == null) {
            return "<ANY-NAMESPACE>";
        } else {
            return attributeNamespaceURI;
        }
    }

    /**
     * Sets the value of the attributeNamespaceURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeNamespaceURI(String value) {
        this.attributeNamespaceURI = value;
    }

    /**
     * Gets the value of the attributeName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeName() {
        // An absent attribute name reads as the empty string, never null.
        if (attributeName == null) {
            return "";
        } else {
            return attributeName;
        }
    }

    /**
     * Sets the value of the attributeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Gets the value of the attributeValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeValue() {
        // Absent value reads as the empty string; an explicit empty value looks the same through
        // this getter.
        if (attributeValue == null) {
            return "";
        } else {
            return attributeValue;
        }
    }

    /**
     * Sets the value of the attributeValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeValue(String value) {
        this.attributeValue = value;
    }

}
