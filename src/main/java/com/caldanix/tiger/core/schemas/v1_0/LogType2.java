package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for LogType2 complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="LogType2">
 * 		<simpleContent>
 * 			<extension base="<http://www.w3.org/2001/XMLSchema>string">
 * 				<attribute name="level" type="LogLevelType" default="INFO" />
 * 				<attribute name="line-number" type="{http://www.w3.org/2001/XMLSchema}int" />
 * 				<attribute name="file-name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 			</extension>
 * 		</simpleContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogType2", propOrder = { "value" })
public class LogType2 {

  // This is a standalone counterpart of LogType. It carries value, level, line-number and
  // file-name itself instead of inheriting them.
  @XmlValue
  protected String value;
  // The level is optional in the schema. The getter falls back to INFO when the attribute is
  // absent.
  @XmlAttribute(name = "level", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected LogLevelType level;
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
   * Gets the value of the level property.
   * 
   * @return possible object is {@link LogLevelType }
   * 
   */
  public LogLevelType getLevel() {
    // Absent level yields LogLevelType.INFO. Setting null restores this default.
    if (level == null) {
      return LogLevelType.INFO;
    } else {
      return level;
    }
  }

  /**
   * Sets the value of the level property.
   * 
   * @param value
   *          allowed object is {@link LogLevelType }
   * 
   */
  public void setLevel(LogLevelType value) {
    this.level = value;
  }

  /**
   * Gets the value of the lineNumber property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getLineNumber() {
    // A missing line-number reads as 0, consistent with AbstractBaseElementType and
    // AbstractTextAreaType.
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
    // A missing file-name reads as "Unknown", the same fallback the other element types use.
    if (fileName == null) {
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
