package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RandomActionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RandomActionType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="TigerScriptContentType"&gt;
 *       &lt;attribute ref="weight"/&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RandomActionType")
public class RandomActionType
    extends TigerScriptContentType
{

    @XmlAttribute(name = "weight", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer weight;

    /**
     * Gets the value of the weight property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getWeight() {
        // An absent weight counts as 100. An action without a weight therefore equals one declared
        // with weight 100, for example 100 against an explicit 300 gives odds of 1 in 4.
        if (weight == null) {
            return 100;
        } else {
            return weight;
        }
    }

    /**
     * Sets the value of the weight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setWeight(Integer value) {
        // Null is accepted and leaves the attribute out of the output, so the weight falls back to
        // 100.
        this.weight = value;
    }

}
