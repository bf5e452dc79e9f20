package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * If the smart card balance for the given device is equal to the provided balance,
 * perform the given action. Can optionally dispatch the action to another PrinterLogic
 * device.
 *
 *
 * <p>Java class for IfSmartCardBalanceType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfSmartCardBalanceType")
public class IfSmartCardBalanceType
        extends AbstractConditionVerbType
{

  /**
   * Boxed so the attribute can be omitted; the getter reports -2 for absent instead of null.
   */
  @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer deviceId;
  /**
   * A primitive long, so a missing balance reads as 0, which is indistinguishable from a real zero
   * balance.
   */
  @XmlAttribute(name = "balance", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected long balance;

  /**
   * Gets the value of the deviceId property.
   *
   */
  public int getDeviceId() {
    // -2 is returned only when no device-id attribute is present; it is not written back to the
    // field.
    if (deviceId == null) {
      return -2;
    } else {
      return deviceId;
    }
  }

  /**
   * Sets the value of the deviceId property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setDeviceId(Integer value) {
    this.deviceId = value;
  }

  /**
   * Gets the value of the balance property.
   *
   */
  public long getBalance() {
    return balance;
  }

  /**
   * Sets the value of the balance property.
   *
   */
  public void setBalance(long value) {
    this.balance = value;
  }

}
