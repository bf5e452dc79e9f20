package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The verb specified by this abstract type will only be executed if the EGM is enabled
 * for a given licensedFeature.
 *
 *
 * <p>Java class for IfLicenseFeatureEnabledVerbType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfLicenseFeatureEnabledVerbType")
public class IfLicenseFeatureEnabledVerbType
        extends AbstractConditionVerbType
{

  /**
   * Required by the schema, yet it stays null when the object is built in code and never set; the
   * getter applies no default.
   */
  @XmlAttribute(name = "license-feature", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected String licenseFeature;

  /**
   * Gets the value of the licenseFeature property.
   *
   * Possible object is {@link String }
   *
   */
  public String getLicenseFeature() {
    return licenseFeature;
  }

  /**
   * Sets the value of the licenseFeature property.
   *
   * Allowed object is {@link String }
   *
   */
  public void setLicenseFeature(String value) {
    this.licenseFeature = value;
  }

}
