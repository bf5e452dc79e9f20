/*
 * Binds the XML type WAT.GetKeyPairType as a command verb that adds no fields beyond those it
 * inherits.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WAT.GetKeyPairType")
public class WATGetKeyPairType extends AbstractCommandVerb {

}
