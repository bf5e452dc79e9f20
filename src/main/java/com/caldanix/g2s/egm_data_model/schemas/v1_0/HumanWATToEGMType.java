package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Wide area linked player tracking account to WAT funds transfer to EGM.
 *
 *
 * <p>Java class for Human.WATToEGMType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Human.WATToEGMType")
public class HumanWATToEGMType
        extends AbstractCommandVerb
{

  /**
   * Boxed so the attribute can be omitted; the getter then reports -2 instead of null.
   */
  @XmlAttribute(name = "id-reader-device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer idReaderDeviceId;
  /**
   * Required by the schema but not defaulted, so the getter returns null until it is set or read
   * from XML.
   */
  @XmlAttribute(name = "account-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
  protected String accountId;
  @XmlAttribute(name = "amount-to-transfer-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferCashable;
  @XmlAttribute(name = "amount-to-transfer-promo", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferPromo;
  @XmlAttribute(name = "amount-to-transfer-non-cashable", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
  protected Integer amountToTransferNonCashable;

  /**
   * Gets the value of the idReaderDeviceId property.
   *
   */
  public int getIdReaderDeviceId() {
    // -2 is returned only when the attribute is absent; the field itself stays null.
    if (idReaderDeviceId == null) {
      return -2;
    } else {
      return idReaderDeviceId;
    }
  }

  /**
   * Sets the value of the idReaderDeviceId property.
   *
   * Allowed object is {@link Integer }
   *
   */
  public void setIdReaderDeviceId(Integer value) {
    this.idReaderDeviceId = value;
  }

  /**
   * Gets the value of the accountId property.
   *
   * Possible object is {@link String }
   *
   */
  public String getAccountId() {
    return accountId;
  }

  /**
   * Sets the value of the accountId property.
   *
   * Allowed object is {@link String }
   *
   */
  public void setAccountId(String value) {
    this.accountId = value;
  }

  /**
   * Gets the value of the amountToTransferCashable property.
   *
   */
  public int getAmountToTransferCashable() {
    // Each of the three amount getters reads an absent value as 0.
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
