package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * If the smart card for the given device is NOT negotiable, perform the given action.
 * Can optionally dispatch the action to another PrinterLogic device.  Does NOT operate
 * on CardReaderLogic.
 *
 *
 * <p>Java class for IfSmartCardNegotiableType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfSmartCardNegotiableType")
public class IfSmartCardNegotiableType
        extends AbstractConditionVerbType
{

  /**
   * Boxed so the attribute can be omitted; the getter reports -2 for absent instead of null.
   */
  @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer deviceId;

  /**
   * Gets the value of the deviceId property.
   *
   */
  public int getDeviceId() {
    // -2 stands for an absent device-id and is not stored, so marshalling still omits the
    // attribute.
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

}
