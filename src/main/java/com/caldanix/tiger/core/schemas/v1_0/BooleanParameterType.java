package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BooleanParameterType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="BooleanParameterType">
 * 		<complexContent>
 * 			<extension base="AbstractParameterType">
 * 				<attribute name="default-value" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanParameterType")
public class BooleanParameterType extends AbstractParameterType {

  /**
   * The boxed Boolean separates an absent default-value from an explicit false, though the getter
   * reports both as false.
   */
  @XmlAttribute(name = "default-value", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Boolean defaultValue;

  /**
   * Gets the value of the defaultValue property.
   * 
   * @return possible object is {@link Boolean }
   * 
   */
  public boolean isDefaultValue() {
    // Absence maps to false, the schema default. Callers cannot tell whether the attribute was
    // written.
    if (defaultValue == null) {
      return false;
    } else {
      return defaultValue;
    }
  }

  /**
   * Sets the value of the defaultValue property.
   * 
   * @param value
   *          allowed object is {@link Boolean }
   * 
   */
  public void setDefaultValue(Boolean value) {
    this.defaultValue = value;
  }

}
