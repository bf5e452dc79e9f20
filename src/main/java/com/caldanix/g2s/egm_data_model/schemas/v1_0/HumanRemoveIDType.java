package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to remove an ID.
 *
 *
 * <p>Java class for Human.RemoveIDType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.RemoveIDType")
public class HumanRemoveIDType
        extends AbstractCommandVerb
{


}
