package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Clear all output rules.
 * 
 * <p>Java class for MessageModifications.ClearAllVerbType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MessageModifications.ClearAllVerbType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractVerbType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageModifications.ClearAllVerbType")
public class MessageModificationsClearAllVerbType
        extends AbstractVerbType {


}
