/*
 * Holds one transcript-snippet reply as a JAXB-bound bean: each schema element maps straight to a
 * private field, and the getters and setters only read or replace those fields. An instance
 * initializer fills the counts and ids with zero, includeG2sAcks with false, dateGenerated with
 * DateUtil.getXMLInstance() and the two nested containers with fresh empty objects, so a newly
 * built instance has non-null values there. commandClass, egmId, the start and end dates and both
 * transcript markers start as null. Range, marker and filter fields sit beside messageList, which
 * holds the message entries.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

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

/**
 * propOrder fixes the order the elements are written in, which differs from the alphabetical field
 * order below; JAXB requires every bound field to be listed, so a field added or renamed here must
 * be added or renamed in propOrder too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "G2STranscript2SnippetResponse",
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder =
                {
                        "dateGenerated",
                        "transcriptSize",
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
                        "deviceId",
                        "messageList"
                }
)
@XmlRootElement(name = "G2STranscript2SnippetResponse", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class G2STranscript2SnippetResponse implements JaxRsEndpointDataType {
    // The initializer does not set this field, so it stays null until a setter or the unmarshaller
    // assigns it.
    @XmlElement(name = "commandClass", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
    private       String                     commandClass;
    // Marked required, so schema validation expects it in every document; the initializer gives it
    // a value up front.
    @XmlElement(name = "dateGenerated", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    @XmlSchemaType(name = "dateTime")
    private       XMLGregorianCalendar       dateGenerated;
    // The restriction declares -1 as the smallest accepted value; the initializer starts it at
    // zero.
    @XmlElement(name = "deviceId", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "1")
    @JaxbIntegerRestriction(minInclusive = -1)
    private       Integer                    deviceId;
    // Left null by the initializer.
    @XmlElement(name = "egmId", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private       String                     egmId;
    // Written as an xs:dateTime; null until assigned, like startDate.
    @XmlElement(name = "endDate", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    @XmlSchemaType(name = "dateTime")
    private       XMLGregorianCalendar       endDate;
    // The restriction declares zero as the lower bound, the same bound declared for
    // startMessageId, maxRecords and transcriptSize.
    @XmlElement(name = "endMessageId", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
    @JaxbLongRestriction(minInclusive = 0)
    private       Long                       endMessageId;
    // Null until assigned, because the initializer does not touch either transcript marker.
    @XmlElement(name = "endTranscriptMarker", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
    private       String                     endTranscriptMarker;
    // The initializer supplies an empty HostIdList, so callers can add ids through
    // getHostIdList().getHostId() without a null check unless a setter has stored null here.
    @XmlElement(name = "hostIdList", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private       HostIdList                 hostIdList;
    // Boxed Boolean, so a setter can store null even though the initializer starts it at false.
    @XmlElement(name = "includeG2sAcks", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "false")
    private       Boolean                    includeG2sAcks;
    @XmlElement(name = "maxRecords", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
    @JaxbLongRestriction(minInclusive = 0)
    private       Long                       maxRecords;
    // Starts as an empty G2STranscript2MessageList rather than null.
    @XmlElement(name = "messageList", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private       G2STranscript2MessageList  messageList;
    @XmlElement(name = "startDate", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    @XmlSchemaType(name = "dateTime")
    private       XMLGregorianCalendar       startDate;
    @XmlElement(name = "startMessageId", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
    @JaxbLongRestriction(minInclusive = 0)
    private       Long                       startMessageId;
    @XmlElement(name = "startTranscriptMarker", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "")
    private       String                     startTranscriptMarker;
    @XmlElement(name = "transcriptSize", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", defaultValue = "0")
    @JaxbLongRestriction(minInclusive = 0)
    private       Long                       transcriptSize;

    { //NOSONAR default values
        // An instance initializer runs before any constructor body, including the implicit no-arg
        // one, so every instance starts with these values; fields not named here keep Java's null
        // default.
        dateGenerated = DateUtil.getXMLInstance();
        deviceId = MathUtil.INTEGER_ZERO;
        endMessageId = MathUtil.LONG_ZERO;
        hostIdList = new HostIdList();
        includeG2sAcks = false;
        maxRecords = MathUtil.LONG_ZERO;
        messageList = new G2STranscript2MessageList();
        startMessageId = MathUtil.LONG_ZERO;
        transcriptSize = MathUtil.LONG_ZERO;
    }

    public String getCommandClass() {
        return commandClass;
    }

    public XMLGregorianCalendar getDateGenerated() {
        return dateGenerated;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public String getEgmId() {
        return egmId;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public Long getEndMessageId() {
        return endMessageId;
    }

    public String getEndTranscriptMarker() {
        return endTranscriptMarker;
    }

    // Getters return the stored references as they are, so changing a returned HostIdList or
    // message list changes this object.
    public HostIdList getHostIdList() {
        return hostIdList;
    }

    public Long getMaxRecords() {
        return maxRecords;
    }

    public G2STranscript2MessageList getMessageList() {
        return messageList;
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public Long getStartMessageId() {
        return startMessageId;
    }

    public String getStartTranscriptMarker() {
        return startTranscriptMarker;
    }

    public Long getTranscriptSize() {
        return transcriptSize;
    }

    // Returns a boxed Boolean, which is null after setIncludeG2sAcks(null); unboxing that result
    // into a boolean throws NullPointerException.
    public Boolean isIncludeG2sAcks() {
        return includeG2sAcks;
    }

    // Setters store the argument without checks; neither the declared restrictions nor the
    // required flags are applied here.
    public void setCommandClass(final String value) {
        commandClass = value;
    }

    public void setDateGenerated(final XMLGregorianCalendar value) {
        dateGenerated = value;
    }

    public void setDeviceId(final Integer value) {
        deviceId = value;
    }

    public void setEgmId(final String value) {
        egmId = value;
    }

    public void setEndDate(final XMLGregorianCalendar value) {
        endDate = value;
    }

    public void setEndMessageId(final Long value) {
        endMessageId = value;
    }

    public void setEndTranscriptMarker(final String value) {
        endTranscriptMarker = value;
    }

    // Replacing the list drops the one created by the initializer; passing null makes
    // getHostIdList() return null.
    public void setHostIdList(final HostIdList value) {
        hostIdList = value;
    }

    public void setIncludeG2sAcks(final Boolean value) {
        includeG2sAcks = value;
    }

    public void setMaxRecords(final Long value) {
        maxRecords = value;
    }

    public void setMessageList(final G2STranscript2MessageList value) {
        messageList = value;
    }

    public void setStartDate(final XMLGregorianCalendar value) {
        startDate = value;
    }

    public void setStartMessageId(final Long value) {
        startMessageId = value;
    }

    public void setStartTranscriptMarker(final String value) {
        startTranscriptMarker = value;
    }

    public void setTranscriptSize(final Long value) {
        transcriptSize = value;
    }
}
