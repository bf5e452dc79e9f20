package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.DateUtil;
import uber.prime.utils.MathUtil;
import uber.prime.utils.jaxb.JaxbIntegerRestriction;
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * CHECKSTYLE:OFF
 * 
 * <p>
 * Java class for G2STranscript2SnippetRequest complex type.
 * </p>
 * 
 * <p>
 * CHECKSTYLE:ON
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2STranscript2SnippetRequest", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1",
         propOrder =
    {
        "maxRecords",
        "hostIdList",
        "egmId",
        "startDate",
        "endDate",
        "startMessageId",
        "endMessageId",
        "startTranscriptMarker",
        "endTranscriptMarker",
        "includeG2sAcks",
        "commandClass",
        "deviceId"
    })
@XmlRootElement(name = "G2STranscript2SnippetRequest", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
public class G2STranscript2SnippetRequest implements JaxRsEndpointDataType
{

  /** Default request Limit 10. */
  private static final Long DEFAULT_MAX_RECORDS = MathUtil.valueOf(10L);

  /** The minimum value for DeviceId. */
  private static final int DEVICE_ID_MIN_VALUE = -2;

  /** The Max Records the user will be allowed to request. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "10")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long maxRecords = DEFAULT_MAX_RECORDS;

  /** The list of Host Ids for the request. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  private HostIdList hostIdList;

  /** The Egm Id for request. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  private String egmId = "";

  /** The start date of the snippet to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  @XmlSchemaType(name = "dateTime")
  private XMLGregorianCalendar startDate;

  /** The end date of the snippet to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  @XmlSchemaType(name = "dateTime")
  private XMLGregorianCalendar endDate;

  /** The start message Id to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long startMessageId;

  /** The end message Id to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long endMessageId;

  /** The start transcript marker to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
  private String startTranscriptMarker;

  /** The end transcript marker to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
  private String endTranscriptMarker;

  /** should G2S Acks be included in the snippet. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
  private Boolean includeG2sAcks;

  /** The Command class Id to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  @JaxbStringRestriction(documentation = "The G2S Command Class.")
  private String commandClass = "";

  /** The Device Id to return. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", defaultValue = "1")
  @JaxbIntegerRestriction(minInclusive = DEVICE_ID_MIN_VALUE)
  private Integer deviceId;

  /**
   * The Default Constructor for this object.
   */
  public G2STranscript2SnippetRequest()
  {
    // hostIdList starts as an empty list object instead of null, so callers can read it without a
    // null check unless setHostIdList sets null.
    hostIdList = new HostIdList();
    // One calendar feeds both dates so startDate and endDate begin at exactly the same instant,
    // giving an empty date range until one is changed.
    final Calendar calendar = DateUtil.newInstance();
    this.endDate = DateUtil.getXMLInstance(calendar);
    // deviceId starts at 0, not the schema default of 1; the restriction allows values down to
    // DEVICE_ID_MIN_VALUE of -2.
    this.deviceId = MathUtil.INTEGER_ZERO;
    this.startDate = DateUtil.getXMLInstance(calendar);
    // Both message id bounds start at zero, the lowest value their restriction allows.
    this.startMessageId = MathUtil.LONG_ZERO;
    this.endMessageId = MathUtil.LONG_ZERO;
  }

  /**
   * Get the commandClass.
   *
   * @return the commandClass
   */
  public String getCommandClass()
  {
    return commandClass;
  }

  /**
   * Get the deviceId.
   *
   * @return the deviceId
   */
  public Integer getDeviceId()
  {
    return deviceId;
  }

  /**
   * Get the egmId.
   *
   * @return the egmId
   */
  public String getEgmId()
  {
    return egmId;
  }

  /**
   * Get the endDate.
   *
   * @return the endDate
   */
  public XMLGregorianCalendar getEndDate()
  {
    return endDate;
  }

  /**
   * Gets the End Message ID.
   *
   * @return this End Message ID.
   */
  public Long getEndMessageId()
  {
    return endMessageId;
  }

  /**
   * Get the End transcript marker.
   *
   * @return the end transcript marker
   */
  public String getEndTranscriptMarker()
  {
    return endTranscriptMarker;
  }

  /**
   * Get the hostIdList.
   *
   * @return the hostIdList
   */
  public HostIdList getHostIdList()
  {
    return hostIdList;
  }

  /**
   * Get the maxRecords.
   *
   * @return the maxRecords
   */
  public Long getMaxRecords()
  {
    return maxRecords;
  }

  /**
   * Get the startDate.
   *
   * @return the startDate
   */
  public XMLGregorianCalendar getStartDate()
  {
    return startDate;
  }

  /**
   * Gets the Start Message ID.
   *
   * @return this Start Message ID.
   */
  public Long getStartMessageId()
  {
    return startMessageId;
  }

  /**
   * Get the Start transcript marker.
   *
   * @return the Start transcript marker
   */
  public String getStartTranscriptMarker()
  {
    return startTranscriptMarker;
  }

  /**
   * should G2S Acks be included in the snippet.
   * 
   * @return Boolean
   */
  public Boolean isIncludeG2sAcks()
  {
    // Returns the boxed value, which stays null when the field was never set or received, because
    // the constructor does not initialize includeG2sAcks.
    return includeG2sAcks;
  }

  /**
   * Set the commandClass.
   *
   * @param value
   *          the commandClass to set
   */
  public void setCommandClass(final String value)
  {
    this.commandClass = value;
  }

  /**
   * Set the deviceId.
   *
   * @param value
   *          the deviceId to set
   */
  public void setDeviceId(final Integer value)
  {
    // No range check is made here; values below -2 are stored as given.
    this.deviceId = value;
  }

  /**
   * Set the egmId.
   *
   * @param value
   *          the egmId to set
   */
  public void setEgmId(final String value)
  {
    this.egmId = value;
  }

  /**
   * Set the endDate.
   *
   * @param value
   *          the endDate to set
   */
  public void setEndDate(final XMLGregorianCalendar value)
  {
    this.endDate = value;
  }

  /**
   * Sets the end message ID.
   *
   * @param value
   *          the new end message ID.
   */
  public void setEndMessageId(final Long value)
  {
    endMessageId = value;
  }

  /**
   * Set the End transcript marker.
   *
   * @param value
   *          the End transcript marker to set
   */
  public void setEndTranscriptMarker(final String value)
  {
    this.endTranscriptMarker = value;
  }

  /**
   * Set the hostIdList.
   *
   * @param value
   *          the hostIdList to set
   */
  public void setHostIdList(final HostIdList value)
  {
    this.hostIdList = value;
  }

  /**
   * should G2S Acks be included in the snippet.
   * 
   * @param value
   *          Boolean
   */
  public void setIncludeG2sAcks(final Boolean value)
  {
    this.includeG2sAcks = value;
  }

  /**
   * Set the maxRecords.
   *
   * @param value
   *          the maxRecords to set
   */
  public void setMaxRecords(final Long value)
  {
    // maxRecords starts at DEFAULT_MAX_RECORDS of 10; this setter accepts null or negative values
    // without checking them against the minimum of 0.
    this.maxRecords = value;
  }

  /**
   * Set the startDate.
   *
   * @param value
   *          the startDate to set
   */
  public void setStartDate(final XMLGregorianCalendar value)
  {
    this.startDate = value;
  }

  /**
   * Sets the start message ID.
   *
   * @param value
   *          the new start message ID.
   */
  public void setStartMessageId(final Long value)
  {
    startMessageId = value;
  }

  /**
   * Set the Start transcript marker.
   *
   * @param value
   *          the Start transcript marker to set
   */
  public void setStartTranscriptMarker(final String value)
  {
    this.startTranscriptMarker = value;
  }


}
