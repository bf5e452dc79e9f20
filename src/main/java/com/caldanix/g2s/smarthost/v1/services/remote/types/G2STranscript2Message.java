package com.caldanix.g2s.smarthost.v1.services.remote.types;

import com.caldanix.gsa.g2s.commands.CommentableCommand;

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
import uber.prime.utils.jaxb.JaxbLongRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * CHECKSTYLE:OFF
 *
 * <p>
 * Java class for G2sTranscript2Message complex type.
 * </p>
 *
 * <p>
 * CHECKSTYLE:ON
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2sTranscript2Message", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", propOrder =
    {
        "commandClass",
        "commandId",
        "commandName",
        "comment",
        "content",
        "dateReceived",
        "deviceId",
        "direction",
        "egmId",
        "end",
        "errorCode",
        "errorText",
        "eventCode",
        "eventDateTime",
        "eventId",
        "eventText",
        "fromLocation",
        "hostId",
        "messageId",
        "sessionId",
        "sessionType",
        "summary",
        "timeToLive",
        "toLocation",
        "transactionId"
    })
@XmlRootElement(name = "G2STranscript2Message", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
public class G2STranscript2Message implements JaxRsEndpointDataType, CommentableCommand
{

  /** The max length of commandClass property. */
  private static final int G2S_COMMAND_CLASS_MAX_LENGTH = 32;

  /** The min length of commandClass property. */
  private static final int G2S_COMMAND_CLASS_MIN_LENGTH = 0;

  /** The max length of commandName property. */
  private static final int COMMAND_NAME_MAX_LENGTH = 64;

  /** The min length of commandName property. */
  private static final int COMMAND_NAME_MIN_LENGTH = 0;

  /** The max length of comment property. */
  private static final int COMMENT_MAX_LENGTH = 128;

  /** The min length of comment property. */
  private static final int COMMENT_MIN_LENGTH = 0;

  /** The max length of content property. */
  private static final int CONTENT_MAX_LENGTH = 131072;

  /** The min length of the content property. */
  private static final int CONTENT_MIN_LENGTH = 0;

  /** The max length of direction property. */
  private static final int DIRECTION_MAX_LENGTH = 128;

  /** The min length of direction property. */
  private static final int DIRECTION_MIN_LENGTH = 0;

  /** The max length of deviceId property. */
  private static final int DEVICE_ID_MAX_LENGTH = 12;

  /** The min length of deviceId property. */
  private static final int DEVICE_ID_MIN_LENGTH = 0;

  /** The max length of egmId property. */
  private static final int EGM_ID_MAX_LENGTH = 128;

  /** The min length of egmId property. */
  private static final int EGM_ID_MIN_LENGTH = 0;

  /** The max length of end property. */
  private static final int END_MAX_LENGTH = 24;

  /** The min length of end property. */
  private static final int END_MIN_LENGTH = 0;

  /** The max length of errorCode property. */
  private static final int ERROR_CODE_MAX_LENGTH = 12;

  /** The min length of errorCode property. */
  private static final int ERROR_CODE_MIN_LENGTH = 0;

  /** The max length of errorText property. */
  private static final int ERROR_TEXT_MAX_LENGTH = 256;

  /** The min length of errorText property. */
  private static final int ERROR_TEXT_MIN_LENGTH = 0;

  /** The max length of eventCode property. */
  private static final int EVENT_CODE_MAX_LENGTH = 12;

  /** The min length of eventCode property. */
  private static final int EVENT_CODE_MIN_LENGTH = 0;

  /** The max length of eventText property. */
  private static final int EVENT_TEXT_MAX_LENGTH = 256;

  /** The min length of eventText property. */
  private static final int EVENT_TEXT_MIN_LENGTH = 0;

  /** The max length of sessionType property. */
  private static final int SESSION_TYPE_MAX_LENGTH = 32;

  /** The min length of sessionType property. */
  private static final int SESSION_TYPE_MIN_LENGTH = 0;

  /** The max length of summary property. */
  private static final int SUMMARY_MAX_LENGTH = 128;

  /** The min length of summary property. */
  private static final int SUMMARY_MIN_LENGTH = 0;

  /** The max length of toLocation property. */
  private static final int TO_LOCATION_MAX_LENGTH = 128;

  /** The min length of toLocation property. */
  private static final int TO_LOCATION_MIN_LENGTH = 0;

  /** The g2s command Class. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true)
  @JaxbStringRestriction(documentation = "The G2S Command Class.", minLength = G2S_COMMAND_CLASS_MIN_LENGTH,
          maxLength = G2S_COMMAND_CLASS_MAX_LENGTH)
  private String commandClass;

  /** The command Id. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "commandId", required = true)
  @JaxbLongRestriction(minInclusive = 0L)
  private Long commandId = MathUtil.LONG_ZERO;

  /** The command name. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true)
  @JaxbStringRestriction(minLength = COMMAND_NAME_MIN_LENGTH, maxLength = COMMAND_NAME_MAX_LENGTH)
  private String commandName;

  /** The comment. */
  @XmlElement(name = "comment", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  @JaxbStringRestriction(minLength = COMMENT_MIN_LENGTH, maxLength = COMMENT_MAX_LENGTH)
  private String comment;

  /** The content. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "content")
  @JaxbStringRestriction(minLength = CONTENT_MIN_LENGTH, maxLength = CONTENT_MAX_LENGTH)
  private String content;

  /** The date received. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "dateReceived", required = true)
  @XmlSchemaType(name = "dateTime")
  private XMLGregorianCalendar dateReceived;

  /** The device Id. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "deviceId")
  @JaxbStringRestriction(minLength = DEVICE_ID_MIN_LENGTH, maxLength = DEVICE_ID_MAX_LENGTH)
  private String deviceId;

  /** The direction Of Communication. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true)
  @JaxbStringRestriction(minLength = DIRECTION_MIN_LENGTH, maxLength = DIRECTION_MAX_LENGTH)
  private String direction;

  /** The egm Id. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "egmId")
  @JaxbStringRestriction(minLength = EGM_ID_MIN_LENGTH, maxLength = EGM_ID_MAX_LENGTH)
  private String egmId;

  /** The end value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true)
  @JaxbStringRestriction(minLength = END_MIN_LENGTH, maxLength = END_MAX_LENGTH)
  private String end;

  /** The error Code. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "errorCode")
  @JaxbStringRestriction(minLength = ERROR_CODE_MIN_LENGTH, maxLength = ERROR_CODE_MAX_LENGTH)
  private String errorCode;

  /** The error Text. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "errorText")
  @JaxbStringRestriction(minLength = ERROR_TEXT_MIN_LENGTH, maxLength = ERROR_TEXT_MAX_LENGTH)
  private String errorText;

  /** The event code value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "eventCode")
  @JaxbStringRestriction(minLength = EVENT_CODE_MIN_LENGTH, maxLength = EVENT_CODE_MAX_LENGTH)
  private String eventCode;

  /** The event date and time. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "eventDateTime")
  private String eventDateTime;

  /** The event ID. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "eventId")
  private String eventId;

  /** The event text value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "eventText", defaultValue = "")
  @JaxbStringRestriction(minLength = EVENT_TEXT_MIN_LENGTH, maxLength = EVENT_TEXT_MAX_LENGTH)
  private String eventText;

  /** The from location value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "fromLocation",
          defaultValue = "")
  private String fromLocation;

  /** The host ID. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "hostId", defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long hostId;

  /** The message ID. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "messageId", defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private long messageId;

  /** The session ID. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "sessionId", defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long sessionId;

  /** The session type. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true, defaultValue = "")
  @JaxbStringRestriction(minLength = SESSION_TYPE_MIN_LENGTH, maxLength = SESSION_TYPE_MAX_LENGTH)
  private String sessionType;

  /** The summary. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", required = true, defaultValue = "")
  @JaxbStringRestriction(minLength = SUMMARY_MIN_LENGTH, maxLength = SUMMARY_MAX_LENGTH)
  private String summary;

  /** The time to live value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "timeToLive",
          defaultValue = "30000")
  @JaxbLongRestriction(minInclusive = 0l)
  private Long timeToLive;

  /** The to location value. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "toLocation", defaultValue = "")
  @JaxbStringRestriction(minLength = TO_LOCATION_MIN_LENGTH, maxLength = TO_LOCATION_MAX_LENGTH)
  private String toLocation;

  /** The transaction ID. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1", name = "transactionId",
          defaultValue = "0")
  @JaxbLongRestriction(minInclusive = 0L)
  private Long transactionId;

  /**
   * Instantiates a new g2 s transcript2 message.
   */
  public G2STranscript2Message()
  {
    // Every string field starts empty rather than null, so getters return "" for fields the sender
    // never set, while eventDateTime, eventId and fromLocation are left null here.
    commandClass = "";
    commandName = "";
    comment = "";
    content = "";
    // dateReceived is filled at construction time, so a message built in code carries the moment
    // it was created unless setDateReceived replaces it.
    dateReceived = DateUtil.getXMLInstance();
    direction = "";
    deviceId = "";
    egmId = "";
    end = "";
    errorCode = "";
    errorText = "";
    eventCode = "";
    eventText = "";
    // hostId, sessionId and transactionId start at zero, the lowest value their minInclusive
    // restriction of 0 allows.
    hostId = MathUtil.LONG_ZERO;
    // messageId is a primitive long, so it is never null, unlike the boxed Long ids beside it.
    messageId = 0L;
    sessionId = MathUtil.LONG_ZERO;
    sessionType = "";
    summary = "";
    // The constructor sets timeToLive to zero, not to the 30000 named as the schema default, so
    // code-built messages and those that rely on the element default differ.
    timeToLive = MathUtil.LONG_ZERO;
    toLocation = "";
    transactionId = MathUtil.LONG_ZERO;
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
   * Get the commandId.
   *
   * @return the commandId
   */
  public Long getCommandId()
  {
    return commandId;
  }

  /**
   * Get the commandName.
   *
   * @return the commandName
   */
  public String getCommandName()
  {
    return commandName;
  }

  /**
   * Gets the comment.
   *
   * @return the comment
   */
  public String getComment()
  {
    return comment;
  }

  /**
   * Gets the content.
   *
   * @return the content
   */
  public String getContent()
  {
    return content;
  }


  /**
   * Get the dateReceived.
   *
   * @return the dateReceived
   */
  public XMLGregorianCalendar getDateReceived()
  {
    return dateReceived;
  }

  /**
   * Get the deviceId.
   *
   * @return the deviceId
   */
  public String getDeviceId()
  {
    return deviceId;
  }

  /**
   * Gets the direction.
   *
   * @return the direction
   */
  public String getDirection()
  {
    return direction;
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
   * Get the end.
   *
   * @return the end
   */
  public String getEnd()
  {
    return end;
  }

  /**
   * Get the errorCode.
   *
   * @return the errorCode
   */
  public String getErrorCode()
  {
    return errorCode;
  }

  /**
   * Get the errorText.
   *
   * @return the errorText
   */
  public String getErrorText()
  {
    return errorText;
  }

  /**
   * Get the eventCode.
   *
   * @return the eventCode
   */
  public String getEventCode()
  {
    return eventCode;
  }

  /**
   * Get the eventDateTime.
   *
   * @return the eventDateTime
   */
  public String getEventDateTime()
  {
    return eventDateTime;
  }
  
  /**
   * Gets the eventId.
   *
   * @return the eventId
   */
  public String getEventId()
  {
    return eventId;
  }

  /**
   * Get the eventText.
   *
   * @return the eventText
   */
  public String getEventText()
  {
    return eventText;
  }

  /**
   * Get the fromLocation.
   *
   * @return the fromLocation
   */
  public String getFromLocation()
  {
    return fromLocation;
  }

  /**
   * Get the hostId.
   *
   * @return the hostId
   */
  public Long getHostId()
  {
    return hostId;
  }

  /**
   * Get the messageId.
   *
   * @return the messageId
   */
  public long getMessageId()
  {
    return messageId;
  }

  /**
   * Get the sessionId.
   *
   * @return the sessionId
   */
  public Long getSessionId()
  {
    return sessionId;
  }

  /**
   * Get the sessionType.
   *
   * @return the sessionType
   */
  public String getSessionType()
  {
    return sessionType;
  }

  /**
   * Get the summary.
   *
   * @return the summary
   */
  public String getSummary()
  {
    return summary;
  }

  /**
   * Get the timeToLive.
   *
   * @return the timeToLive
   */
  public Long getTimeToLive()
  {
    return timeToLive;
  }

  /**
   * Get the toLocation.
   *
   * @return the toLocation
   */
  public String getToLocation()
  {
    return toLocation;
  }

  /**
   * Get the transactionId.
   *
   * @return the transactionId
   */
  public Long getTransactionId()
  {
    return transactionId;
  }

  /**
   * Set the commandClass.
   *
   * @param value
   *          the commandClass to set
   */
  public void setCommandClass(final String value)
  {
    // No length check is made here; values longer than G2S_COMMAND_CLASS_MAX_LENGTH of 32 are
    // stored as given.
    commandClass = value;
  }

  /**
   * Set the commandId.
   *
   * @param value
   *          the commandId to set
   */
  public void setCommandId(final Long value)
  {
    // A null value is stored as is and replaces the zero set by the field initializer.
    commandId = value;
  }

  /**
   * Set the commandName.
   *
   * @param value
   *          the commandName to set
   */
  public void setCommandName(final String value)
  {
    commandName = value;
  }

  /**
   * Sets the comment.
   *
   * @param value
   *          the comment to set
   */
  public void setComment(final String value)
  {
    comment = value;
  }

  /**
   * Sets the content.
   *
   * @param value
   *          the content to set
   */
  public void setContent(final String value)
  {
    // Content may be as long as CONTENT_MAX_LENGTH of 131072 characters under the restriction, but
    // this setter does not enforce it.
    content = value;
  }

  /**
   * Set the dateReceived.
   *
   * @param value
   *          the dateReceived to set
   */
  public void setDateReceived(final XMLGregorianCalendar value)
  {
    // A null date is accepted here even though the element is marked required.
    dateReceived = value;
  }

  /**
   * Set the deviceId.
   *
   * @param value
   *          the deviceId to set
   */
  public void setDeviceId(final String value)
  {
    // deviceId is a string of at most 12 characters in this type, while the snippet request holds
    // it as an Integer.
    deviceId = value;
  }

  /**
   * Sets the direction.
   *
   * @param value
   *          the direction to set
   */
  public void setDirection(final String value)
  {
    direction = value;
  }

  /**
   * Set the egmId.
   *
   * @param value
   *          the egmId to set
   */
  public void setEgmId(final String value)
  {
    egmId = value;
  }

  /**
   * Set the end.
   *
   * @param value
   *          the end to set
   */
  public void setEnd(final String value)
  {
    end = value;
  }

  /**
   * Set the errorCode.
   *
   * @param value
   *          the errorCode to set
   */
  public void setErrorCode(final String value)
  {
    errorCode = value;
  }

  /**
   * Set the errorText.
   *
   * @param value
   *          the errorText to set
   */
  public void setErrorText(final String value)
  {
    errorText = value;
  }

  /**
   * Set the eventCode.
   *
   * @param value
   *          the eventCode to set
   */
  public void setEventCode(final String value)
  {
    eventCode = value;
  }

  /**
   * Set the eventDateTime.
   *
   * @param value
   *          the eventDateTime to set
   */
  public void setEventDateTime(final String value)
  {
    // eventDateTime is a plain string with no length restriction and no dateTime schema type, so
    // no format is enforced on it.
    eventDateTime = value;
  }

  /**
   * Sets the event id.
   *
   * @param value
   *          the event id to set
   */
  public void setEventId(final String value)
  {
    eventId = value;
  }


  /**
   * Set the eventText.
   *
   * @param value
   *          the eventText to set
   */
  public void setEventText(final String value)
  {
    eventText = value;
  }

  /**
   * Set the fromLocation.
   *
   * @param value
   *          the fromLocation to set
   */
  public void setFromLocation(final String value)
  {
    fromLocation = value;
  }

  /**
   * Set the hostId.
   *
   * @param value
   *          the hostId to set
   */
  public void setHostId(final Long value)
  {
    hostId = value;
  }

  /**
   * Set the messageId.
   *
   * @param value
   *          the messageId to set
   */
  public void setMessageId(final long value)
  {
    // The primitive parameter means messageId can never be cleared to null.
    messageId = value;
  }

  /**
   * Set the sessionId.
   *
   * @param value
   *          the sessionId to set
   */
  public void setSessionId(final Long value)
  {
    sessionId = value;
  }

  /**
   * Set the sessionType.
   *
   * @param value
   *          the sessionType to set
   */
  public void setSessionType(final String value)
  {
    sessionType = value;
  }

  /**
   * Set the summary.
   *
   * @param value
   *          the summary to set
   */
  public void setSummary(final String value)
  {
    summary = value;
  }

  /**
   * Set the timeToLive.
   *
   * @param value
   *          the timeToLive to set
   */
  public void setTimeToLive(final Long value)
  {
    // Negative values are accepted by this setter although the restriction sets a minimum of 0.
    timeToLive = value;
  }

  /**
   * Set the toLocation.
   *
   * @param value
   *          the toLocation to set
   */
  public void setToLocation(final String value)
  {
    toLocation = value;
  }

  /**
   * Set the transactionId.
   *
   * @param value
   *          the transactionId to set
   */
  public void setTransactionId(final Long value)
  {
    transactionId = value;
  }

}
