package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Human triggered smart card transfers.
 *
 *
 * <p>Java class for Human.SmartCardTransferType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.SmartCardTransferType")
public class HumanSmartCardTransferType
        extends AbstractCommandVerb
{

  /**
   * Null means absent; the getter reports FROM_EGM in that case but leaves the field null.
   */
  @XmlAttribute(name = "direction", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected SmartCardDirection direction;
  @XmlAttribute(name = "amount-to-transfer-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferCashable;
  @XmlAttribute(name = "amount-to-transfer-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferPromo;
  @XmlAttribute(name = "amount-to-transfer-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferNonCashable;

  /**
   * Gets the value of the direction property.
   *
   * Possible object is {@link SmartCardDirection }
   *
   */
  public SmartCardDirection getDirection() {
    // The default is not stored, so an object left untouched marshals without a direction
    // attribute.
    if (direction == null) {
      return SmartCardDirection.FROM_EGM;
    } else {
      return direction;
    }
  }

  /**
   * Sets the value of the direction property.
   *
   * Allowed object is {@link SmartCardDirection }
   *
   */
  public void setDirection(SmartCardDirection value) {
    this.direction = value;
  }

  /**
   * Gets the value of the amountToTransferCashable property.
   *
   */
  public int getAmountToTransferCashable() {
    // An absent amount reads as 0, so a caller can't tell an omitted amount from an explicit zero
    // through this getter.
    if (amountToTransferCashable == null) {
      return 0;
    } else {
      return amountToTransferCashable;
    }
  }

  /**
   * Sets the value of the amountToTransferCashable property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setAmountToTransferCashable(Integer value) {
    this.amountToTransferCashable = value;
  }

  /**
   * Gets the value of the amountToTransferPromo property.
   *
   */
  public int getAmountToTransferPromo() {
    if (amountToTransferPromo == null) {
      return 0;
    } else {
      return amountToTransferPromo;
    }
  }

  /**
   * Sets the value of the amountToTransferPromo property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setAmountToTransferPromo(Integer value) {
    this.amountToTransferPromo = value;
  }

  /**
   * Gets the value of the amountToTransferNonCashable property.
   *
   */
  public int getAmountToTransferNonCashable() {
    if (amountToTransferNonCashable == null) {
      return 0;
    } else {
      return amountToTransferNonCashable;
    }
  }

  /**
   * Sets the value of the amountToTransferNonCashable property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setAmountToTransferNonCashable(Integer value) {
    this.amountToTransferNonCashable = value;
  }

}
