/*
 * Else-branch element whose whole content model comes from TigerScriptContentType; it adds no
 * fields of its own.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElseType")
public class ElseType
        extends TigerScriptContentType
{


}
