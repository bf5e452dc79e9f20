package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This command tells the PrinterLogic to remove/ignore a leftover card notification.
 *
 *
 * <p>Java class for Human.RemoveSmartCardType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.RemoveSmartCardType")
public class HumanRemoveSmartCardType
        extends AbstractCommandVerb
{

}
