package com.caldanix.g2s.transcript2.api.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for G2sTranscript2Message complex type: one message of a G2S transcript (its command,
 * session, event and error fields, its locations and content), as listed by {@link G2STranscript2MessageList}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2sTranscript2Message", propOrder = {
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
public class G2STranscript2Message {

    // With field access, JAXB reads and writes these fields directly, so any logic added to the
    // accessors is bypassed during marshalling and unmarshalling.
    @XmlElement(required = true)
    protected String commandClass;

    // Marked required in the schema, but boxed, so it can still be null in memory until it is set.
    @XmlElement(required = true)
    protected Long commandId;

    @XmlElement(required = true)
    protected String commandName;

    protected String comment;

    protected String content;

    // Bound as xs:dateTime. Unlike eventDateTime, which is plain text, this field is checked as a
    // date during binding.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateReceived;

    protected String deviceId;

    @XmlElement(required = true)
    protected String direction;

    protected String egmId;

    @XmlElement(required = true)
    protected String end;

    protected String errorCode;

    protected String errorText;

    protected String eventCode;

    // A plain string, so no date format is enforced during binding.
    protected String eventDateTime;

    protected String eventId;

    protected String eventText;

    protected String fromLocation;

    // Boxed and optional: when it is null, the element is left out of the marshalled XML.
    protected Long hostId;

    // Primitive, so it defaults to 0 and is always written out. The boxed Long fields are omitted
    // when they are null.
    protected long messageId;

    protected Long sessionId;

    protected String sessionType;

    protected String summary;

    protected Long timeToLive;

    protected String toLocation;

    protected Long transactionId;

    /**
     * Gets the value of the commandClass property.
     *
     * @return the value
     */
    public String getCommandClass() {
        return this.commandClass;
    }

    /**
     * Sets the value of the commandClass property.
     *
     * @param value the value
     */
    public void setCommandClass(final String value) {
        this.commandClass = value;
    }

    /**
     * Gets the value of the commandId property.
     *
     * @return the value
     */
    public Long getCommandId() {
        return this.commandId;
    }

    /**
     * Sets the value of the commandId property.
     *
     * @param value the value
     */
    public void setCommandId(final Long value) {
        this.commandId = value;
    }

    /**
     * Gets the value of the commandName property.
     *
     * @return the value
     */
    public String getCommandName() {
        return this.commandName;
    }

    /**
     * Sets the value of the commandName property.
     *
     * @param value the value
     */
    public void setCommandName(final String value) {
        this.commandName = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return the value
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value the value
     */
    public void setComment(final String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the content property.
     *
     * @return the value
     */
    public String getContent() {
        return this.content;
    }

    /**
     * Sets the value of the content property.
     *
     * @param value the value
     */
    public void setContent(final String value) {
        this.content = value;
    }

    /**
     * Gets the value of the dateReceived property.
     *
     * @return the value
     */
    public XMLGregorianCalendar getDateReceived() {
        // Returns the held calendar itself. XMLGregorianCalendar is mutable, so changing it
        // through this reference changes this message.
        return this.dateReceived;
    }

    /**
     * Sets the value of the dateReceived property.
     *
     * @param value the value
     */
    public void setDateReceived(final XMLGregorianCalendar value) {
        // Stores the given calendar reference as is; later changes to it show up in this message.
        this.dateReceived = value;
    }

    /**
     * Gets the value of the deviceId property.
     *
     * @return the value
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Sets the value of the deviceId property.
     *
     * @param value the value
     */
    public void setDeviceId(final String value) {
        this.deviceId = value;
    }

    /**
     * Gets the value of the direction property.
     *
     * @return the value
     */
    public String getDirection() {
        return this.direction;
    }

    /**
     * Sets the value of the direction property.
     *
     * @param value the value
     */
    public void setDirection(final String value) {
        this.direction = value;
    }

    /**
     * Gets the value of the egmId property.
     *
     * @return the value
     */
    public String getEgmId() {
        return this.egmId;
    }

    /**
     * Sets the value of the egmId property.
     *
     * @param value the value
     */
    public void setEgmId(final String value) {
        this.egmId = value;
    }

    /**
     * Gets the value of the end property.
     *
     * @return the value
     */
    public String getEnd() {
        return this.end;
    }

    /**
     * Sets the value of the end property.
     *
     * @param value the value
     */
    public void setEnd(final String value) {
        this.end = value;
    }

    /**
     * Gets the value of the errorCode property.
     *
     * @return the value
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Sets the value of the errorCode property.
     *
     * @param value the value
     */
    public void setErrorCode(final String value) {
        this.errorCode = value;
    }

    /**
     * Gets the value of the errorText property.
     *
     * @return the value
     */
    public String getErrorText() {
        return this.errorText;
    }

    /**
     * Sets the value of the errorText property.
     *
     * @param value the value
     */
    public void setErrorText(final String value) {
        this.errorText = value;
    }

    /**
     * Gets the value of the eventCode property.
     *
     * @return the value
     */
    public String getEventCode() {
        return this.eventCode;
    }

    /**
     * Sets the value of the eventCode property.
     *
     * @param value the value
     */
    public void setEventCode(final String value) {
        this.eventCode = value;
    }

    /**
     * Gets the value of the eventDateTime property.
     *
     * @return the value
     */
    public String getEventDateTime() {
        return this.eventDateTime;
    }

    /**
     * Sets the value of the eventDateTime property.
     *
     * @param value the value
     */
    public void setEventDateTime(final String value) {
        this.eventDateTime = value;
    }

    /**
     * Gets the value of the eventId property.
     *
     * @return the value
     */
    public String getEventId() {
        return this.eventId;
    }

    /**
     * Sets the value of the eventId property.
     *
     * @param value the value
     */
    public void setEventId(final String value) {
        this.eventId = value;
    }

    /**
     * Gets the value of the eventText property.
     *
     * @return the value
     */
    public String getEventText() {
        return this.eventText;
    }

    /**
     * Sets the value of the eventText property.
     *
     * @param value the value
     */
    public void setEventText(final String value) {
        this.eventText = value;
    }

    /**
     * Gets the value of the fromLocation property.
     *
     * @return the value
     */
    public String getFromLocation() {
        return this.fromLocation;
    }

    /**
     * Sets the value of the fromLocation property.
     *
     * @param value the value
     */
    public void setFromLocation(final String value) {
        this.fromLocation = value;
    }

    /**
     * Gets the value of the hostId property.
     *
     * @return the value
     */
    public Long getHostId() {
        return this.hostId;
    }

    /**
     * Sets the value of the hostId property.
     *
     * @param value the value
     */
    public void setHostId(final Long value) {
        this.hostId = value;
    }

    /**
     * Gets the value of the messageId property.
     *
     * @return the value
     */
    public long getMessageId() {
        return this.messageId;
    }

    /**
     * Sets the value of the messageId property.
     *
     * @param value the value
     */
    public void setMessageId(final long value) {
        // Takes a primitive, so the message id can never be cleared to null; 0 is the only unset
        // value.
        this.messageId = value;
    }

    /**
     * Gets the value of the sessionId property.
     *
     * @return the value
     */
    public Long getSessionId() {
        return this.sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     *
     * @param value the value
     */
    public void setSessionId(final Long value) {
        this.sessionId = value;
    }

    /**
     * Gets the value of the sessionType property.
     *
     * @return the value
     */
    public String getSessionType() {
        return this.sessionType;
    }

    /**
     * Sets the value of the sessionType property.
     *
     * @param value the value
     */
    public void setSessionType(final String value) {
        this.sessionType = value;
    }

    /**
     * Gets the value of the summary property.
     *
     * @return the value
     */
    public String getSummary() {
        return this.summary;
    }

    /**
     * Sets the value of the summary property.
     *
     * @param value the value
     */
    public void setSummary(final String value) {
        this.summary = value;
    }

    /**
     * Gets the value of the timeToLive property.
     *
     * @return the value
     */
    public Long getTimeToLive() {
        return this.timeToLive;
    }

    /**
     * Sets the value of the timeToLive property.
     *
     * @param value the value
     */
    public void setTimeToLive(final Long value) {
        this.timeToLive = value;
    }

    /**
     * Gets the value of the toLocation property.
     *
     * @return the value
     */
    public String getToLocation() {
        return this.toLocation;
    }

    /**
     * Sets the value of the toLocation property.
     *
     * @param value the value
     */
    public void setToLocation(final String value) {
        this.toLocation = value;
    }

    /**
     * Gets the value of the transactionId property.
     *
     * @return the value
     */
    public Long getTransactionId() {
        return this.transactionId;
    }

    /**
     * Sets the value of the transactionId property.
     *
     * @param value the value
     */
    public void setTransactionId(final Long value) {
        this.transactionId = value;
    }
}
