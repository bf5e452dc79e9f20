/*
 * Abstract conditional verb that adds one required string attribute, conditional, to the then/else
 * branches it inherits from AbstractConditionVerbType; @XmlSeeAlso registers
 * IfCashableCreditMeterType as its JAXB subclass.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCoditionalVerbType")
@XmlSeeAlso({
    IfCashableCreditMeterType.class
})
public abstract class AbstractCoditionalVerbType extends AbstractConditionVerbType {

    // The attribute is namespace-qualified and bound through the field; the getter applies no
    // default, so it returns null when the attribute was absent.
    @XmlAttribute(name = "conditional", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected String conditional;

    public String getConditional() {
        return conditional;
    }

    public void setConditional(String conditional) {
        this.conditional = conditional;
    }

}
