package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Add output rules.
 * 
 * <p>Java class for MessageModifications.AddVerbType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MessageModifications.AddVerbType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractVerbType">
 *       &lt;attribute ref="id" use="required"/>
 *       &lt;attribute ref="action"/>
 *       &lt;attribute ref="count"/>
 *       &lt;attribute ref="elementName"/>
 *       &lt;attribute ref="attributeNamespaceURI"/>
 *       &lt;attribute ref="attributeName"/>
 *       &lt;attribute ref="attributeValue"/>
 *       &lt;attribute ref="elementSelector"/>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageModifications.AddVerbType")
public class MessageModificationsAddVerbType
        extends AbstractVerbType {

    /**
     * Required by the schema; getId returns null when unset, with no default.
     */
    @XmlAttribute(name = "id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String id;
    /**
     * Typed as ModificationActionType, not MessageDisruptionActionType as in the disruption
     * definition.
     */
    @XmlAttribute(name = "action", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected ModificationActionType action;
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
    @XmlAttribute(name = "elementSelector", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String elementSelector;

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
     *     {@link ModificationActionType }
     *     
     */
    public ModificationActionType getAction() {
        // An absent action reads as REMOVE, so a rule with only an id removes its target.
        if (action == null) {
            return ModificationActionType.REMOVE;
        } else {
            return action;
        }
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModificationActionType }
     *     
     */
    public void setAction(ModificationActionType value) {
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
        // An absent count reads as 1; zero or negative explicit values are returned unchanged.
        if (count == null) {
            return  1;
        } else {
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
        // Default "<ANY-CLASS>" differs from the disruption definition, which defaults to
        // "setKeepAlive".
        if (elementName == null) {
            return "<ANY-CLASS>";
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
        // "<ANY-NAMESPACE>" is a marker string returned when no namespace was set, not a URI.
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
        // An absent attribute name reads as "hostId", so by default a rule targets that attribute.
        if (attributeName == null) {
            return "hostId";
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
        // An absent value reads as the empty string; with the REMOVE default, the value is not
        // needed.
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

    /**
     * Gets the value of the elementSelector property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementSelector() {
        // An absent selector reads as the marker "<ALL>".
        if (elementSelector == null) {
            return "<ALL>";
        } else {
            return elementSelector;
        }
    }

    /**
     * Sets the value of the elementSelector property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementSelector(String value) {
        this.elementSelector = value;
    }

}
