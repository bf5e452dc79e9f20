package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExitType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="ExitType">
 * 		<complexContent>
 * 			<extension base="AbstractVerbType">
 * 				<attribute name="message" type="{http://www.w3.org/2001/XMLSchema}string" default="" />
 * 				<attribute name="rlt-restart-script" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExitType")
public class ExitType extends AbstractVerbType {

  /**
   * Both attributes are boxed so absence stays null. The getters substitute "" and false.
   */
  @XmlAttribute(name = "message", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String message;
  @XmlAttribute(name = "rlt-restart-script", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Boolean rltRestartScript;

  /**
   * Gets the value of the message property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMessage() {
    // A missing message reads as the empty string, never null, so callers can concatenate it
    // directly.
    if (message == null) {
      return "";
    } else {
      return message;
    }
  }

  /**
   * Sets the value of the message property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setMessage(String value) {
    this.message = value;
  }

  /**
   * Gets the value of the rltRestartScript property.
   * 
   * @return possible object is {@link Boolean }
   * 
   */
  public boolean isRltRestartScript() {
    // A missing rlt-restart-script reads as false, the schema default.
    if (rltRestartScript == null) {
      return false;
    } else {
      return rltRestartScript;
    }
  }

  /**
   * Sets the value of the rltRestartScript property.
   * 
   * @param value
   *          allowed object is {@link Boolean }
   * 
   */
  public void setRltRestartScript(Boolean value) {
    this.rltRestartScript = value;
  }

}
