/*
 * Catch element type that adds nothing to TigerScriptContentType, giving that content its own
 * named XML type.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatchType")
public class CatchType extends TigerScriptContentType
{


}
