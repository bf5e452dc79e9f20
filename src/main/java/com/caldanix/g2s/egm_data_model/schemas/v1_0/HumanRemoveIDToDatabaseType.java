package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to remove an ID from a database.
 *
 *
 * <p>Java class for Human.RemoveIDToDatabaseType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.RemoveIDToDatabaseType")
public class HumanRemoveIDToDatabaseType
        extends AbstractCommandVerb
{

}
