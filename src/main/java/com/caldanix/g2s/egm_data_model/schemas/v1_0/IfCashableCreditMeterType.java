package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * If Cashable Credit Meter Required
 *
 *
 * <p>Java class for IfCashableCreditMeterType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfCashableCreditMeterType")
public class IfCashableCreditMeterType
        extends AbstractCoditionalVerbType
{


}
