/*
 * Abstract container verb with a required then branch and an optional else branch, built on
 * AbstractCommandContainerVerbType. propOrder writes then before else. @XmlSeeAlso registers the
 * If… condition types and AbstractCoditionalVerbType as its subclasses.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandContainerVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractConditionVerbType", propOrder = {
    "then",
    "_else"
})
@XmlSeeAlso({
    IfVendorType.class,
    IfSmartCardBalanceType.class,
    IfSmartCardNegotiableType.class,
    IfVoucherAvailableType.class,
    IfLicenseFeatureEnabledVerbType.class,
    AbstractCoditionalVerbType.class
})
public abstract class AbstractConditionVerbType extends AbstractCommandContainerVerbType {

    // required=true marks the element in the schema, but the getter still returns null if the XML
    // lacks it.
    @XmlElement(required = true)
    protected ThenType then;
    // The field is named _else because else is a Java keyword; the XML element name stays else.
    // getElse returns null when there is no else branch.
    @XmlElement(name = "else")
    protected ElseType _else;

    public ThenType getThen() {
        return then;
    }

    public void setThen(ThenType value) {
        this.then = value;
    }

    public ElseType getElse() {
        return _else;
    }

    public void setElse(ElseType value) {
        this._else = value;
    }

}
