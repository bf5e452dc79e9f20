package com.caldanix.gsa.common.transcript2.types;

import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import uber.prime.types.LongType;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * A recorded message with its fields kept as plain values, so it can also travel as XML (JAXB)
 * between an engine and a viewer. {@link #newInstance} reads the fields from the G2S or S2S
 * message: the host and EGM ids of the body or acknowledgement, the attributes of the class
 * element (device, command and session ids, session type, time to live, error) and of the command
 * element (event report fields, transaction id).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TranscriptableMessageImpl implements TranscriptableMessage {

    /**
     * Kept as plain strings and numbers for JAXB field access; direction and end hold enum names
     * that the getters turn back with valueOf.
     */
    private long messageId;

    private String content = "";

    private String direction = TranscriptManager.Direction.INBOUND.name();

    private String end = TranscriptManager.End.UNKNOWN.name();

    private Calendar dateReceived;

    private String comment = "";

    private String commandClass = "";

    private String commandName = "";

    private long commandId;

    private long sessionId;

    private String sessionType = "";

    private String egmId = "";

    private int hostId;

    private String deviceId = "";

    private String errorCode = "";

    private String errorText = "";

    private String eventCode = "";

    private String eventText = "";

    private String eventId = "";

    private String eventDateTime = "";

    private String fromLocation = "";

    private String toLocation = "";

    private long timeToLive;

    private long transactionId;

    /**
     * Creates an empty message, for JAXB.
     */
    public TranscriptableMessageImpl() {
        // The first newInstance keeps this value as the recording time, while the second
        // overwrites it with the source message's time.
        this.dateReceived = DateUtil.newInstance();
    }

    /**
     * Records a message posted to the transcript.
     *
     * @param messageId the number the engine gives it
     * @param message the message
     * @return the recorded message
     */
    public static TranscriptableMessageImpl newInstance(final long messageId,
            final TranscriptManager.TranscriptGsaMessage message) {
        final TranscriptableMessageImpl result = new TranscriptableMessageImpl();
        result.messageId = messageId;
        result.content = message.getMessage().getContent();
        result.direction = message.getDirection().name();
        result.end = message.getEnd().name();
        result.comment = message.getComment();
        result.fromLocation = message.getFromLocation();
        result.toLocation = message.getToLocation();
        result.readFields();
        return result;
    }

    /**
     * Copies a message under a new number.
     *
     * @param messageId the number the engine gives it
     * @param message the message
     * @return the copy
     */
    public static TranscriptableMessageImpl newInstance(final long messageId, final TranscriptableMessage message) {
        final TranscriptableMessageImpl result = new TranscriptableMessageImpl();
        result.messageId = messageId;
        result.content = message.getMessage().getContent();
        result.direction = message.getDirection().name();
        result.end = message.getEnd().name();
        result.dateReceived = message.getDateReceived();
        result.comment = message.getComment();
        result.fromLocation = message.getFromLocation();
        result.toLocation = message.getToLocation();
        // The fields are parsed again from the copied XML rather than taken from the source
        // message, so the copy always matches its own content.
        result.readFields();
        return result;
    }

    private void readFields() {
        final Document document;
        try {
            document = W3CUtils.parse(new XmlContent(this.content));
        } catch (final W3CUtils.W3CUtilsException | RuntimeException e) {
            // Content that cannot be parsed is still recorded, with every parsed field left at ""
            // or 0.
            return;
        }
        final Element root = document.getDocumentElement();
        // Only the root's element children are scanned; the first whose name ends in "Ack" or
        // "Body" decides, and any later ones are ignored.
        for (Element part = firstChild(root); part != null; part = nextSibling(part)) {
            final String name = localName(part);
            if (name.endsWith("Ack")) {
                // An acknowledgement has no class element, so its own name, such as "g2sAck",
                // serves as both class and qualified name.
                this.commandClass = name;
                this.commandName = name;
                readIds(part);
                this.errorCode = attribute(part, "errorCode");
                this.errorText = attribute(part, "errorText");
                return;
            }
            if (name.endsWith("Body")) {
                readIds(part);
                // Only the first class element of the body and its first command element are read.
                final Element classElement = firstChild(part);
                if (classElement != null) {
                    readCommand(classElement);
                }
                return;
            }
        }
    }

    private void readIds(final Element element) {
        this.egmId = attribute(element, "egmId");
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        this.hostId = (int) number(attribute(element, "hostId"));
    }

    private void readCommand(final Element classElement) {
        this.commandClass = localName(classElement);
        this.deviceId = attribute(classElement, "deviceId");
        this.commandId = number(attribute(classElement, "commandId"));
        this.sessionId = number(attribute(classElement, "sessionId"));
        this.sessionType = attribute(classElement, "sessionType");
        this.timeToLive = number(attribute(classElement, "timeToLive"));
        this.errorCode = attribute(classElement, "errorCode");
        this.errorText = attribute(classElement, "errorText");
        final Element command = firstChild(classElement);
        if (command == null) {
            // With no command element the qualified name is the class alone, such as "cabinet".
            this.commandName = this.commandClass;
            return;
        }
        // For example "cabinet" and "getCabinetStatus" give "cabinet.getCabinetStatus".
        this.commandName = this.commandClass + "." + localName(command);
        this.eventCode = attribute(command, "eventCode");
        this.eventText = attribute(command, "eventText");
        this.eventId = attribute(command, "eventId");
        this.eventDateTime = attribute(command, "eventDateTime");
        this.transactionId = number(attribute(command, "transactionId"));
    }

    private static Element firstChild(final Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Element nextSibling(final Node node) {
        for (Node next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) next;
            }
        }
        return null;
    }

    private static String localName(final Node node) {
        // getLocalName is null for nodes built without namespace support, so the prefix is
        // stripped by hand: "g2s:g2sBody" gives "g2sBody".
        final String name = (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
        final int colon = name.indexOf(':');
        return (colon < 0) ? name : name.substring(colon + 1);
    }

    private static String attribute(final Element element, final String name) {
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Node attribute = attributes.item(i);
            // Matched by local name, so "g2s:egmId" also matches "egmId"; a missing attribute
            // gives "".
            if (name.equals(localName(attribute))) {
                return attribute.getNodeValue();
            }
        }
        return "";
    }

    private static long number(final String text) {
        try {
            // Missing, blank or non-numeric text gives 0, so it cannot be told apart from "0"; "
            // 42 " gives 42.
            return text.isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public MessageIdType getMessageId() {
        return new MessageIdType(this.messageId);
    }

    @Override
    public XmlContent getMessage() {
        return new XmlContent(this.content);
    }

    @Override
    public TranscriptManager.Direction getDirection() {
        // Throws IllegalArgumentException if the field holds a name the enum lacks, such as after
        // unmarshalling foreign XML.
        return TranscriptManager.Direction.valueOf(this.direction);
    }

    @Override
    public TranscriptManager.End getEnd() {
        return TranscriptManager.End.valueOf(this.end);
    }

    @Override
    public Calendar getDateReceived() {
        return this.dateReceived;
    }

    /**
     * Sets when the message was received, e.g. as a transcript file recorded it.
     *
     * @param dateReceived the date
     */
    public void setDateReceived(final Calendar dateReceived) {
        this.dateReceived = dateReceived;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /**
     * Sets the comment.
     *
     * @param comment the comment
     */
    public void setComment(final String comment) {
        // Null is stored as "" to keep the "" when none rule of getComment.
        this.comment = (comment == null) ? "" : comment;
    }

    @Override
    public String getCommandClass() {
        return this.commandClass;
    }

    @Override
    public String getQualifiedCommandName() {
        return this.commandName;
    }

    @Override
    public boolean isCommand(final String qualifiedCommandName) {
        // Exact, case-sensitive match; a null argument gives false.
        return this.commandName.equals(qualifiedCommandName);
    }

    @Override
    public LongType getCommandId() {
        return new LongType(this.commandId);
    }

    @Override
    public LongType getSessionId() {
        return new LongType(this.sessionId);
    }

    @Override
    public G2sSessionType getSessionType() {
        try {
            // An empty type, or an IllegalArgumentException from getInstance, falls back to the
            // default type.
            return this.sessionType.isEmpty() ? G2sSessionType.getDefault() : G2sSessionType.getInstance(this.sessionType);
        } catch (final IllegalArgumentException e) {
            return G2sSessionType.getDefault();
        }
    }

    @Override
    public EgmId getEgmId() {
        return EgmId.getInstance(this.egmId);
    }

    @Override
    public HostId getHostId() {
        return HostId.getInstance(this.hostId);
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getErrorText() {
        return this.errorText;
    }

    @Override
    public String getEventCode() {
        return this.eventCode;
    }

    @Override
    public String getEventText() {
        return this.eventText;
    }

    @Override
    public String getEventId() {
        return this.eventId;
    }

    @Override
    public String getEventDateTime() {
        return this.eventDateTime;
    }

    @Override
    public String getFromLocation() {
        return this.fromLocation;
    }

    @Override
    public String getToLocation() {
        return this.toLocation;
    }

    @Override
    public String getSummary() {
        final StringBuilder sb = new StringBuilder();
        // Gives for example "INBOUND cabinet.getCabinetStatus", followed by the session type and
        // error code when they are set.
        sb.append(this.direction).append(' ').append(this.commandName.isEmpty() ? "(no command)" : this.commandName);
        if (!this.sessionType.isEmpty()) {
            sb.append(' ').append(this.sessionType);
        }
        if (!this.errorCode.isEmpty()) {
            sb.append(' ').append(this.errorCode);
        }
        return sb.toString();
    }

    @Override
    public long getTimeToLive() {
        return this.timeToLive;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public String toString() {
        return "TranscriptableMessageImpl( #" + this.messageId + ", " + getSummary() + " )";
    }
}
