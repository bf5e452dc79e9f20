/*
 * Holds one transcript entry for a REST message: its sending and receiving ends, summary, comment,
 * EGM id, XML content, message id and the time it was received. Instances come from defaults, from
 * the attributes of a SAX-parsed message element, from explicit values with a generated or
 * supplied id, or from the getters of another message. JAXB annotations map most fields to XML
 * elements, and the AnnotationPresentation getters describe table columns by index and minimum
 * width. Equality and hashing depend only on the message id. The message content is the only field
 * that can change after construction.
 */
package com.caldanix.rge.transcript.types;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.xml.sax.Attributes;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * JAXB root element for this type; each mapped field carries its own element name below.
 */
@XmlRootElement(name = "RgeRestTranscriptableMessage", namespace = "com.caldanix.rge.transcript.types")
public final class RgeRestTranscriptableMessageImpl extends RgeRestTranscriptableMessageSkeleton {
    /**
     * Minimum column widths passed to the AnnotationPresentation getters; the comment and
     * transport-info columns set no minimum.
     */
    private static final int DATE_RECEIVED_COLUMN_MIN_WIDTH = 175;
    private static final int EGM_ID_COLUMN_MIN_WIDTH = 60;
    private static final int FROM_COLUMN_MIN_WIDTH = 50;
    private static final int MESSAGE_ID_COLUMN_MIN_WIDTH = 60;
    private static final int SUMMARY_COLUMN_MIN_WIDTH = 100;
    private static final int TO_COLUMN_MIN_WIDTH = 50;

    @XmlElement(name = "comment")
    private final String comment;

    @XmlElement(name = "dateReceived")
    private final Calendar dateReceived;

    /**
     * Text form of the receipt time, with no XmlElement annotation: it is formatted from the
     * calendar, read from the SAX attribute or copied from the source message.
     */
    private final String dateReceivedStr;

    @XmlElement(name = "egmId")
    private final EgmId egmId;

    @XmlElement(name = "from")
    private final RgeRestEnd from;

    /**
     * The only non-final field, volatile so that content replaced through setTheMessage is seen by
     * threads that later call getMessage.
     */
    @XmlElement(name = "message")
    private volatile XmlContent message;

    @XmlElement(name = "messageId")
    private final RgeRestMessageIdType messageId;

    /**
     * Filled only by the SAX and copy constructors; the other constructors leave it empty.
     */
    private final String name;

    @XmlElement(name = "summary")
    private final String summary;

    @XmlElement(name = "to")
    private final RgeRestEnd to;

    @XmlElement(name = "transportInfo")
    private final String transportInfo;
    /**
     * Default Constructor
     */
    public RgeRestTranscriptableMessageImpl() {
        // Placeholder values: the message goes from RGE to SYSTEM, has id ZERO, and is stamped
        // with the time of construction.
        comment = "";
        from = RgeRestEnd.RGE;
        message = XmlContent.EMPTY;
        messageId = RgeRestMessageIdType.ZERO;
        dateReceived = DateUtil.newInstance();
        dateReceivedStr = DateUtil.formatXML(dateReceived);
        summary = "Unknown";
        to = RgeRestEnd.SYSTEM;
        egmId = EgmId.UNDEFINED;
        name = "";
        transportInfo = "";
    }

    /**
     * Suitable for SaxHandlers which parse the <message> element attributes
     * @param attributes The attributes of the enclosing message element
     * @param summary The summary of the message
     * @param messageId The message id
     */
    public RgeRestTranscriptableMessageImpl(final Attributes attributes, final String summary, final String messageId) {
        // The caller supplies the summary and id; every other value comes from the attributes,
        // with a default used when an attribute is absent.
        this.summary = summary;
        this.messageId = new RgeRestMessageIdType(messageId);

        AttributeParser parser = new AttributeParser(attributes);
        comment = parser.getAttribute("comment",        "");

        // The raw attribute text is kept, then parsed, and the parsed calendar gets the time zone
        // computed from that same text.
        dateReceivedStr = parser.getAttribute("date-received-on",    "");
        dateReceived = DateUtil.parseXML(dateReceivedStr);
        dateReceived.setTimeZone(DateUtil.computeTimeZone(dateReceivedStr));

        // The EGM id and both ends use the typed overloads of the inner parser.
        egmId = parser.getAttribute("egm-id", EgmId.UNDEFINED);
        from = parser.getAttribute("from", RgeRestEnd.RGE);

        name = parser.getAttribute("name",             "");

        // Unlike the default constructor, a missing to attribute yields RGE rather than SYSTEM.
        to = parser.getAttribute("to", RgeRestEnd.RGE);
        transportInfo = parser.getAttribute("transport-info", "");
    }

    /**
     * Constructor
     *
     * @param from          Origin
     * @param to            Destination
     * @param transportInfo Transport information
     * @param message       Full message content
     */
    public RgeRestTranscriptableMessageImpl(final RgeRestEnd from, final RgeRestEnd to, final String transportInfo, final String
            summary, final String comment, final
    XmlContent message, final EgmId egmId) {
        this.from = from;
        this.to = to;
        this.transportInfo = transportInfo;
        this.message = message;
        this.summary = summary;
        this.comment = comment;
        // The id is taken from the generator, so each message built this way gets the next id; the
        // receipt time is the construction time.
        this.messageId = RgeRestMessageIdGenerator.nextMessageId();
        this.dateReceived = DateUtil.newInstance();
        this.dateReceivedStr = DateUtil.formatXML(dateReceived);
        this.egmId = egmId;
        this.name = "";
    }

    /**
     * Constructor
     *
     * @param messageId     The Message Index for this Message
     * @param from          Origin
     * @param to            Destination
     * @param transportInfo Transport information
     * @param message       Full message content
     */
    public RgeRestTranscriptableMessageImpl(final RgeRestMessageIdType messageId, final RgeRestEnd from, final RgeRestEnd to,
                                       final String transportInfo, final String summary, final String comment, final
                                       XmlContent message,
                                       final
                                       EgmId
                                               egmId) {
        // The id is supplied by the caller, but the receipt time is still the construction time
        // and name stays empty.
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        this.transportInfo = transportInfo;
        this.message = message;
        this.summary = summary;
        this.comment = comment;

        this.dateReceived = DateUtil.newInstance();
        this.dateReceivedStr = DateUtil.formatXML(dateReceived);
        this.egmId = egmId;
        this.name = "";
    }

    /**
     * Constructor
     * @param message The raw message we will wrap
     */
    public RgeRestTranscriptableMessageImpl(final RgeRestTranscriptableMessage message) {
        // The source and its id must be non-null, since equals and hashCode dereference messageId;
        // every other value is taken from the source's getters as returned.
        ValidateUtils.notNull(message);
        ValidateUtils.notNull(message.getMessageId(), "messageId field cannot be null");
        this.comment = message.getComment();
        this.from = message.getFromLocation();
        this.message = message.getMessage();
        this.messageId = message.getMessageId();
        this.dateReceived = message.getDateReceived();
        this.dateReceivedStr = message.getDateReceivedAsString();
        this.summary = message.getSummary();
        this.to = message.getToLocation();
        this.egmId = message.getEgmId();
        this.name = message.getName();
        this.transportInfo = message.getTransportInfo();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // The class is final, so this instanceof test only admits this exact type.
        if (!(obj instanceof RgeRestTranscriptableMessageImpl)) {
            return false;
        }
        RgeRestTranscriptableMessageImpl msg = (RgeRestTranscriptableMessageImpl) obj;
        // Only the ids are compared, so two messages with the same id but different content or
        // ends are equal.
        return messageId.equals(msg.messageId);
    }

    @Override
    @AnnotationPresentation(name = "Comments", columnIndex = 6)
    public String getComment() {
        return comment;
    }

    @Override
    @AnnotationPresentation(name = "Date Received", columnIndex = 0, minWidth = DATE_RECEIVED_COLUMN_MIN_WIDTH)
    public Calendar getDateReceived() {
        return dateReceived;
    }

    @Override
    public String getDateReceivedAsString() {
        return dateReceivedStr;
    }

    @Override
    public EgmId getEgmId() {
        return egmId;
    }

    /**
     * @return The "String" version of the EgmId
     */
    @AnnotationPresentation(name = "EGM ID", columnIndex = 4, customClass = String.class, minWidth = EGM_ID_COLUMN_MIN_WIDTH)
    public String getEgmIdAsString() {
        // An undefined EGM id shows as an empty cell instead of its displayable form.
        if (egmId.equals(EgmId.UNDEFINED)) { return ""; }
        return egmId.toDisplayable();
    }

    @Override
    @AnnotationPresentation(name = "From", columnIndex = 2, minWidth = FROM_COLUMN_MIN_WIDTH)
    public RgeRestEnd getFromLocation() {
        return from;
    }

    @Override
    public XmlContent getMessage() {
        return message;
    }

    @Override
    public RgeRestMessageIdType getMessageId() {
        return messageId;
    }

    /**
     * Used by the monitoring GUI.
     *
     * @return The "long" version of the message id
     */
    @AnnotationPresentation(name = "Message ID", columnIndex = 1, customClass = Long.class, minWidth = MESSAGE_ID_COLUMN_MIN_WIDTH)
    public long getMessageIdAsLong() {
        // Exposes the numeric id so the column can be typed as Long.
        return messageId.getValue();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @AnnotationPresentation(name = "Summary", columnIndex = 5, minWidth = SUMMARY_COLUMN_MIN_WIDTH)
    public String getSummary() {
        return summary;
    }

    @Override
    @AnnotationPresentation(name = "To", columnIndex = 3, minWidth = TO_COLUMN_MIN_WIDTH)
    public RgeRestEnd getToLocation() {
        return to;
    }

    @Override
    @AnnotationPresentation(name = "Transport Info", columnIndex = 7)
    public String getTransportInfo() {
        return transportInfo;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Uses the id alone, matching equals; for an id hash of h the result is 17 * 37 + h = 629
        // + h.
        retval = retval * 37 + messageId.hashCode();
        return retval;
    }

    @Override
    public void setTheMessage(final XmlContent message) {
        // Replacing the content changes neither equality nor the hash code.
        this.message = message;
    }

    @Override
    public String toString() {

        // The content can be null here, for example when null was passed in or set; the size is
        // then reported as unknown instead of calling getLength.
        if (this.message == null) {
            return "RgeRestTranscriptableMessageImpl( #" + messageId.toDisplayable() + ", summary=" + summary + ", size=unknown, to="
                    + to + ", from=" + from + ", transportInfo=" + transportInfo + ", egmId=" + egmId + " )";
        }

        return "RgeRestTranscriptableMessageImpl( #" + messageId.toDisplayable() + ", summary=" + summary + ", size=" + message
                .getLength() + ", to=" + to + ", from=" + from + ", transportInfo=" + transportInfo + ", egmId=" + egmId + " )";
    }

    /**
     * Adds typed overloads to the inherited parser. Each reads the raw string with a null default,
     * so an absent attribute can be told apart from an empty one, and then converts the string
     * with getInstance.
     */
    private class AttributeParser extends W3CUtils.AttributeParser {
        AttributeParser(final Attributes attributes) {
            super(attributes);
        }

        EgmId getAttribute(final String attrName, final EgmId defaultValue) {
            // The cast to String selects the inherited string overload rather than this one.
            String s = getAttribute(attrName, (String)null);
            if (s == null) { return defaultValue; }
            return EgmId.getInstance(s);
        }

        RgeRestEnd getAttribute(final String attrName, final RgeRestEnd defaultValue) {
            String s = getAttribute(attrName, (String) null);
            if (s == null) { return defaultValue; }
            return RgeRestEnd.getInstance(s);
        }
    }
}
