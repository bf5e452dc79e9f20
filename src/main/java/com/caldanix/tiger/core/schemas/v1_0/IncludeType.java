package com.caldanix.tiger.core.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for IncludeType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 	<complexType name="IncludeType">
 * 		<complexContent>
 * 			<extension base="AbstractVerbType">
 * 				<attribute name="filename" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 				<attribute name="resource" type="{http://www.w3.org/2001/XMLSchema}string" />
 * 				<attribute name="uri" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 * 			</extension>
 * 		</complexContent>
 * 	</complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IncludeType")
public class IncludeType extends AbstractVerbType {

  /**
   * All three attributes are optional and have no fallback. Each getter returns null when its
   * attribute is absent, and nothing here requires exactly one to be set.
   */
  @XmlAttribute(name = "filename", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String filename;
  @XmlAttribute(name = "resource", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  protected String resource;
  /**
   * The uri is typed anyURI in the schema but kept as a plain String. It is not parsed or resolved
   * here.
   */
  @XmlAttribute(name = "uri", namespace = "http://www.caldanix.com/tiger/core/schemas/v1.0.0/")
  @XmlSchemaType(name = "anyURI")
  protected String uri;

  /**
   * Gets the value of the filename property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getFilename() {
    // Returns null when filename is absent. Callers must check this before using it as a path.
    return filename;
  }

  /**
   * Sets the value of the filename property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setFilename(String value) {
    this.filename = value;
  }

  /**
   * Gets the value of the resource property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getResource() {
    // Returns null when resource is absent. There is no default, unlike the file-name attribute.
    return resource;
  }

  /**
   * Sets the value of the resource property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setResource(String value) {
    this.resource = value;
  }

  /**
   * Gets the value of the uri property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getUri() {
    // Returns null when uri is absent. The value is not checked as a URI here.
    return uri;
  }

  /**
   * Sets the value of the uri property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setUri(String value) {
    this.uri = value;
  }

}
