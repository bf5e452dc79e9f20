package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The children of this element are content verbs to execute if the condition was true.
 * 
 * <p>Java class for ThenType complex type.
 * 
 * <pre>
 * &lt;complexType name="ThenType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}TigerScriptContentType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThenType")
public class ThenType
    extends TigerScriptContentType
{


}
