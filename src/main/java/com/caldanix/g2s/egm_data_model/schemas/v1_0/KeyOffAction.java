package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for KeyOffAction.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="KeyOffAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HANDPAY"/>
 *     &lt;enumeration value="CREDIT"/>
 *     &lt;enumeration value="VOUCHER"/>
 *     &lt;enumeration value="WAT"/>
 *     &lt;enumeration value="REMOTE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "KeyOffAction")
@XmlEnum
public enum KeyOffAction {

  HANDPAY,
  CREDIT,
  VOUCHER,
  WAT,
  REMOTE;

  /**
   * The XML form is exactly the constant name, so renaming a constant changes the accepted and
   * written text.
   */
  public String value() {
    return name();
  }

  /**
   * Uses valueOf, so matching is case-sensitive, and an unknown string throws
   * IllegalArgumentException while null throws NullPointerException.
   */
  public static KeyOffAction fromValue(String v) {
    return valueOf(v);
  }

}
