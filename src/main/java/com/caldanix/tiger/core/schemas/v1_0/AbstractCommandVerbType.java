package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AbstractCommandVerbType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="AbstractCommandVerbType">
 * 		<complexContent>
 * 			<extension base="AbstractVerbType">
 * 				<attribute name="gzip-enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 * 				<attribute name="soap-max-attempts" type="{http://www.w3.org/2001/XMLSchema}int" default="3" />
 * 				<attribute name="soap-timeout" type="{http://www.w3.org/2001/XMLSchema}int" default="30000" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCommandVerbType")
@XmlSeeAlso({ AbstractCommandContainerVerbType.class })
public abstract class AbstractCommandVerbType extends AbstractVerbType {

  // Boxed fields keep "attribute absent" apart from an explicit value. The getters map absence to
  // the schema defaults false, 3 and 30000.
  @XmlAttribute(name = "gzip-enabled", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Boolean gzipEnabled;
  @XmlAttribute(name = "soap-max-attempts", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Integer soapMaxAttempts;
  @XmlAttribute(name = "soap-timeout", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected Integer soapTimeout;

  /**
   * Gets the value of the gzipEnabled property.
   * 
   * @return possible object is {@link Boolean }
   * 
   */
  public boolean isGzipEnabled() {
    if (gzipEnabled == null) {
      return false;
    } else {
      return gzipEnabled;
    }
  }

  /**
   * Sets the value of the gzipEnabled property.
   * 
   * @param value
   *          allowed object is {@link Boolean }
   * 
   */
  public void setGzipEnabled(Boolean value) {
    this.gzipEnabled = value;
  }

  /**
   * Gets the value of the soapMaxAttempts property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getSoapMaxAttempts() {
    // Absent soap-max-attempts yields 3, matching the schema default. A value of 0 or below is
    // passed through unchecked.
    if (soapMaxAttempts == null) {
      return 3;
    } else {
      return soapMaxAttempts;
    }
  }

  /**
   * Sets the value of the soapMaxAttempts property.
   * 
   * @param value
   *          allowed object is {@link Integer }
   * 
   */
  public void setSoapMaxAttempts(Integer value) {
    this.soapMaxAttempts = value;
  }

  /**
   * Gets the value of the soapTimeout property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public int getSoapTimeout() {
    // Absent soap-timeout yields 30000, the schema default. No unit is stated here, and the value
    // is returned without range checks.
    if (soapTimeout == null) {
      return 30000;
    } else {
      return soapTimeout;
    }
  }

  /**
   * Sets the value of the soapTimeout property.
   * 
   * @param value
   *          allowed object is {@link Integer }
   * 
   */
  public void setSoapTimeout(Integer value) {
    // Passing null makes the getter fall back to 30000 again, not keep the previous value.
    this.soapTimeout = value;
  }

}
