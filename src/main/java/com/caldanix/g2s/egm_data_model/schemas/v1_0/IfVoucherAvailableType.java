package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Perform the given action(s) if a voucher is available for the specified database name.
 *
 *
 * <p>Java class for IfVoucherAvailableType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfVoucherAvailableType")
public class IfVoucherAvailableType
        extends AbstractConditionVerbType
{

  /**
   * Required by the schema, yet it is null until set or read from XML; the getter applies no
   * default.
   */
  @XmlAttribute(name = "database-name", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected String databaseName;

  /**
   * Gets the value of the databaseName property.
   *
   * Possible object is {@link String }
   *
   */
  public String getDatabaseName() {
    return databaseName;
  }

  /**
   * Sets the value of the databaseName property.
   *
   * Allowed object is {@link String }
   *
   */
  public void setDatabaseName(String value) {
    this.databaseName = value;
  }

}
