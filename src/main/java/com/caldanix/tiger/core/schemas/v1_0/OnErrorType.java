package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OnErrorType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OnErrorType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType"&gt;
 *       &lt;attribute ref="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}action use="required""/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnErrorType")
public class OnErrorType
    extends AbstractVerbType
{

    /**
     * Marking the attribute required is enforced only by schema validation. Without validation, a
     * document that leaves out action still reads, and action stays null.
     */
    @XmlAttribute(name = "action", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", required = true)
    protected AssertionActionType action;

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link AssertionActionType }
     *     
     */
    public AssertionActionType getAction() {
        // Null is possible when action was missing and the document was read without schema
        // validation.
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssertionActionType }
     *     
     */
    public void setAction(AssertionActionType value) {
        this.action = value;
    }

}
