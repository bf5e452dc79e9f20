package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for AbstractTextAreaType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractTextAreaType">
 * 		<simpleContent>
 * 			<extension base="<http://www.w3.org/2001/XMLSchema>string">
 * 				<attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}int" />
 * 				<attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 			</extension>
 * 		</simpleContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTextAreaType", propOrder = { "value" })
public class AbstractTextAreaType {

  // The text content of the element maps here. The propOrder names only this field because
  // attributes take no order.
  @XmlValue
  protected String value;
  // This class does not extend AbstractBaseElementType, so it repeats line-number and file-name.
  // Their defaults must be kept in step with that class by hand.
  @XmlAttribute(name = "line-number", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Integer lineNumber;
  @XmlAttribute(name = "file-name", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String fileName;

  /**
   * Gets the value of the value property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value of the value property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Gets the value of the lineNumber property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getLineNumber() {
    // A missing line-number reads as 0, the same default AbstractBaseElementType uses.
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
      // A missing file-name reads as "Unknown", matching the other element types.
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
