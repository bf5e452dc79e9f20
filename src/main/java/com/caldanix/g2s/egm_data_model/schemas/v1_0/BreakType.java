/*
 * Verb with no attributes or child elements of its own; it binds as a named empty XML type on top
 * of AbstractVerbType.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BreakType")
public class BreakType
    extends AbstractVerbType
{


}
