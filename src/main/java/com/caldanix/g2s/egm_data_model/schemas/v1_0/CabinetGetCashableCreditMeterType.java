/*
 * Command verb with no fields of its own. It carries only the attributes it inherits, such as
 * device-id and timeToLive from AbstractCommandVerb.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cabinet.GetCashableCreditMeterType")
public class CabinetGetCashableCreditMeterType
    extends AbstractCommandVerb
{


}
