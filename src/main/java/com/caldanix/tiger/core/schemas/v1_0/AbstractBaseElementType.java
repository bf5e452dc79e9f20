package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractBaseElementType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractBaseElementType">
 * 		<attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}int" />
 * 		<attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractBaseElementType")
@XmlSeeAlso({ AbstractParameterType.class, AbstractVerbType.class })
public abstract class AbstractBaseElementType {

  // The attribute is held as a boxed Integer so an absent attribute stays null; the getter, not
  // the field, supplies the schema-free default.
  @XmlAttribute(name = "line-number", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Integer lineNumber;
  @XmlAttribute(name = "file-name", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String fileName;

  /**
   * Gets the value of the lineNumber property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getLineNumber() {
    // A missing line-number reads as 0. That 0 cannot be told apart from an explicit
    // line-number="0".
    if (lineNumber == null) {
      return 0;
    } else {
      return lineNumber;
    }
  }

  /**
   * Sets the value of the lineNumber property.
   * 
   * @param value
   *          allowed object is {@link Integer }
   * 
   */
  public void setLineNumber(Integer value) {
    this.lineNumber = value;
  }

  /**
   * Gets the value of the fileName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getFileName() {
    if (fileName == null) {
      // A missing file-name reads as "Unknown", so callers never see null. Setting null restores
      // this default.
      return "Unknown";
    } else {
      return fileName;
    }
  }

  /**
   * Sets the value of the fileName property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setFileName(String value) {
    this.fileName = value;
  }

}
