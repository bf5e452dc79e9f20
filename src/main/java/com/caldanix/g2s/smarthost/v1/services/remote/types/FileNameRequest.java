package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * Wrapper to provide to a method the fileName it should work with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileNameRequest", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", propOrder =
    {
        "fileName"
    })
@XmlRootElement(name = "FileNameRequest", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
public class FileNameRequest implements JaxRsEndpointDataType
{

  /** The max length of filename property. */
  private static final int FILENAME_MAX_LENGTH = 256;

  /** The min length of filename property. */
  private static final int FILENAME_MIN_LENGTH = 1;

  /** The file name. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true)
  @JaxbStringRestriction(minLength = FILENAME_MIN_LENGTH, maxLength = FILENAME_MAX_LENGTH)
  private String fileName;


  /**
   * Construct a FileNameRequest with an empty filename.
   */
  public FileNameRequest()
  {
    // The empty name is below FILENAME_MIN_LENGTH of 1, so a request built this way carries no
    // usable file name until setFileName is called.
    this("");
  }

  /**
   * Construct a FileNameRequest with the given filename.
   * 
   * @param aFileName
   *          the filename
   */
  public FileNameRequest(final String aFileName)
  {
    // The value is stored as given, with no length check, so null or a name over 256 characters is
    // kept here and only the JAXB restriction on the field describes the limits.
    fileName = aFileName;
  }

  /**
   * Get the fileName.
   * 
   * @return the fileName
   */
  public String getFileName()
  {
    return fileName;
  }



  /**
   * Set the fileName.
   * 
   * @param value
   *          the fileName to set
   */
  public void setFileName(final String value)
  {
    fileName = value;
  }
}
