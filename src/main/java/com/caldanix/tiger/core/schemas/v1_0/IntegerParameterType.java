package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for IntegerParameterType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="IntegerParameterType">
 * 		<complexContent>
 * 			<extension base="AbstractParameterType">
 * 				<attribute name="default-value" type="{http://www.w3.org/2001/XMLSchema}int" default="0" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerParameterType")
public class IntegerParameterType extends AbstractParameterType {

  /**
   * Boxed so absence is distinguishable in the field. The getter reports an absent value as 0, the
   * schema default.
   */
  @XmlAttribute(name = "default-value", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Integer defaultValue;

  /**
   * Gets the value of the defaultValue property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getDefaultValue() {
    // A missing default-value reads as 0, the same as an explicit "0".
    if (defaultValue == null) {
      return 0;
    } else {
      return defaultValue;
    }
  }

  /**
   * Sets the value of the defaultValue property.
   * 
   * @param value
   *          allowed object is {@link Integer }
   * 
   */
  public void setDefaultValue(Integer value) {
    this.defaultValue = value;
  }

}
