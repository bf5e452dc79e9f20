package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * If the EGM is manufactured by the specified vendor perform the given action. Can optionally
 * dispatch the action to another PrinterLogic device.
 *
 *
 * <p>Java class for IfVendorType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfVendorType")
public class IfVendorType
        extends AbstractConditionVerbType
{

  /**
   * Required by the schema, yet it is null until set or read from XML; the getter applies no
   * default.
   */
  @XmlAttribute(name = "vendor", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected String vendor;

  /**
   * Gets the value of the vendor property.
   *
   * Possible object is {@link String }
   *
   */
  public String getVendor() {
    return vendor;
  }

  /**
   * Sets the value of the vendor property.
   *
   * Allowed object is {@link String }
   *
   */
  public void setVendor(String value) {
    this.vendor = value;
  }

}
