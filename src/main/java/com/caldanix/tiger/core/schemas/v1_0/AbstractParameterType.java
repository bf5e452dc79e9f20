package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractParameterType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractParameterType">
 * 		<complexContent>
 * 			<extension base="AbstractBaseElementType">
 * 				<attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 				<attribute name="help-text" type="{http://www.w3.org/2001/XMLSchema}string" default="Help text" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractParameterType")
@XmlSeeAlso({ StringParameterType.class, IntegerParameterType.class, BooleanParameterType.class })
public abstract class AbstractParameterType extends AbstractBaseElementType {

  // The schema marks name as required, but the getter has no fallback. It returns null when the
  // attribute is missing and validation is off.
  @XmlAttribute(name = "name", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/", required = true)
  protected String name;
  @XmlAttribute(name = "help-text", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String helpText;

  /**
   * Gets the value of the name property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the helpText property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getHelpText() {
    // A missing help-text reads as "Help text", the schema default, so callers never get null.
    if (helpText == null) {
      return "Help text";
    } else {
      return helpText;
    }
  }

  /**
   * Sets the value of the helpText property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setHelpText(String value) {
    this.helpText = value;
  }

}
