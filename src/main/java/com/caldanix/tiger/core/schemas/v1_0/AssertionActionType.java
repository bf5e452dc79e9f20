package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AssertionActionType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * 	<simpleType name="AssertionActionType">
 * 		<restriction base="{http://www.w3.org/2001/XMLSchema}string">
 * 			<enumeration value="fail" />
 * 			<enumeration value="continue" />
 * 		</restriction>
 * 	</simpleType>
 * </pre>
 * 
 */
@XmlType(name = "AssertionActionType")
@XmlEnum
public enum AssertionActionType {

  @XmlEnumValue("fail")
  FAIL("fail"), @XmlEnumValue("continue")
  CONTINUE("continue");
  private final String value;

  AssertionActionType(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * This matches the exact, case-sensitive XML literal, so "Fail" is rejected. A null argument
   * finds no match and throws IllegalArgumentException(null).
   */
  public static AssertionActionType fromValue(String v) {
    for (AssertionActionType c : AssertionActionType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    // An unknown literal throws rather than returning null, so callers must handle the exception.
    throw new IllegalArgumentException(v);
  }

}
