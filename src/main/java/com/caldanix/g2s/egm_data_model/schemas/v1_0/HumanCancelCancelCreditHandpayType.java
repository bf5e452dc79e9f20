/*
 * Command verb declaring no fields; everything it serializes comes from AbstractCommandVerb, its
 * superclass.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.CancelCancelCreditHandpayType")
public class HumanCancelCancelCreditHandpayType
        extends AbstractCommandVerb
{


}
