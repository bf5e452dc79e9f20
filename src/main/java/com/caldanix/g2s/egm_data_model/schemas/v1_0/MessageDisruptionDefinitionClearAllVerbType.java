package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Clear all input definitions.
 * 
 * <p>Java class for MessageDisruptionDefinition.ClearAllVerbType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MessageDisruptionDefinition.ClearAllVerbType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractVerbType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageDisruptionDefinition.ClearAllVerbType")
public class MessageDisruptionDefinitionClearAllVerbType
        extends AbstractVerbType {


}
