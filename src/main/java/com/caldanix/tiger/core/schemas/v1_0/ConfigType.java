package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The deprecated {@code core:config} verb; it carries nothing beyond the location attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigType")
public class ConfigType extends AbstractVerbType {

}
