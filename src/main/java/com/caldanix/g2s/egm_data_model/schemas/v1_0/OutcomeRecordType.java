package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractBaseElementType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OutcomeRecordType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OutcomeRecordType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractBaseElementType"&gt;
 *       &lt;attribute ref="outcome-record-name"/&gt;
 *       &lt;attribute ref="outcome-random"/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutcomeRecordType")
public class OutcomeRecordType
    extends AbstractBaseElementType
{

    /**
     * The attribute is qualified with the package namespace, so an unqualified outcome-record-name
     * in a document does not bind to this field.
     */
    @XmlAttribute(name = "outcome-record-name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected String outcomeRecordName;
    @XmlAttribute(name = "outcome-random", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean outcomeRandom;

    /**
     * Gets the value of the outcomeRecordName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutcomeRecordName() {
        // A missing name is reported as an empty string, so callers cannot tell an absent
        // attribute from an empty one.
        if (outcomeRecordName == null) {
            return "";
        } else {
            return outcomeRecordName;
        }
    }

    /**
     * Sets the value of the outcomeRecordName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutcomeRecordName(String value) {
        this.outcomeRecordName = value;
    }

    /**
     * Gets the value of the outcomeRandom property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isOutcomeRandom() {
        // Kept as a Boolean so the attribute can be left out on marshalling. An absent value reads
        // as false.
        if (outcomeRandom == null) {
            return false;
        } else {
            return outcomeRandom;
        }
    }

    /**
     * Sets the value of the outcomeRandom property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOutcomeRandom(Boolean value) {
        // Setting null removes the attribute from the output, but isOutcomeRandom still reports
        // false.
        this.outcomeRandom = value;
    }

}
