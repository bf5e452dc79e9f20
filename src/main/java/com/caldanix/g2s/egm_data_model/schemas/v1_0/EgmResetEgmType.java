/*
 * Command verb with no fields of its own, so its XML form holds only what AbstractCommandVerb
 * declares.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Egm.ResetEgmType")
public class EgmResetEgmType
        extends AbstractCommandVerb
{


}
