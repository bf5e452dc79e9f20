package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandContainerVerbType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RandomType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RandomType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="AbstractCommandContainerVerbType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="action" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RandomType", propOrder = {
    "action"
})
public class RandomType
    extends AbstractCommandContainerVerbType
{

    // The schema requires at least one action, but an empty list still marshals without complaint
    // here. Only schema validation would reject it.
    @XmlElement(required = true)
    protected List<RandomActionType> action;


    /**
     * Gets the action list, creating it when absent.
     * @return
     *     possible object is
     *     {@link List<RandomActionType> }
     *     
     */
    public List<RandomActionType> getAction() {
    	// The list is created lazily and the live list is returned. Callers add actions through
    	// it, since there is no setter.
    	if( action == null ) {
    		action = new ArrayList<RandomActionType>();
    	}
    	return action;
    }

}
