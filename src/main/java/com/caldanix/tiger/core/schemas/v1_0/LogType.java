package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for LogType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="LogType">
 * 		<simpleContent>
 * 			<extension base="TextElementType">
 * 				<attribute name="level" type="LogLevelType" default="INFO" />
 * 			</extension>
 * 		</simpleContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogType")
public class LogType extends TextElementType {

  /**
   * Only the level is declared here. The text content and remaining attributes come from
   * TextElementType.
   */
  @XmlAttribute(name = "level", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected LogLevelType level;

  /**
   * Gets the value of the level property.
   * 
   * @return possible object is {@link LogLevelType }
   * 
   */
  public LogLevelType getLevel() {
    // A missing level reads as INFO, the schema default, so callers never receive null.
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

}
