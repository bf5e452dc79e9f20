package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GSAProtocolNameType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * 	<simpleType name="GSAProtocolNameType">
 * 		<restriction base="{http://www.w3.org/2001/XMLSchema}string">
 * 			<enumeration value="G2S" />
 * 			<enumeration value="S2S" />
 * 		</restriction>
 * 	</simpleType>
 * </pre>
 * 
 */
@XmlType(name = "GSAProtocolNameType")
@XmlEnum
public enum GSAProtocolNameType {

  @XmlEnumValue("G2S")
  G_2_S("G2S"), @XmlEnumValue("S2S")
  S_2_S("S2S");
  private final String value;

  GSAProtocolNameType(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * The lookup is exact and case-sensitive: "G2S" matches, "g2s" throws IllegalArgumentException.
   * The constant names differ from the XML literals.
   */
  public static GSAProtocolNameType fromValue(String v) {
    for (GSAProtocolNameType c : GSAProtocolNameType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
