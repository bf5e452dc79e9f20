package com.caldanix.gsa.g2s.core.messages;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * A {@link G2sMessage} read from a {@code g2sMessage} DOM document: one command (class element and command
 * element) of its body.
 */
public class G2sMessageImpl implements G2sMessage {

    /** The G2S error code meaning no error. */
    public static final String NO_ERROR = "G2S_none";

    /** The command name of a class element that carries only an error (no command element). */
    public static final String ERROR_COMMAND = "error";

    /** The source named in validation errors of messages read from DOM. */
    private static final String SOURCE = "g2sMessage";

    private final G2SSchemaVersion schemaVersion;
    private final Document document;
    private final Element classNode;
    private final Element commandNode;
    private final HostId hostId;
    private final EgmId egmId;
    private final G2sCommandDevice device;
    private final long commandId;
    private final long sessionId;
    private final G2sSessionType sessionType;
    private final long timeToLive;
    private final String errorCode;
    private final String errorText;
    private final String dateTime;
    /**
     * These fields are volatile so that a value set on one thread is seen by others without
     * locking.
     */
    private volatile MessageIdType messageId;
    private volatile boolean multicast;
    private volatile boolean reorder;
    /**
     * Starts with no permits, so a sender that acquires it blocks until the handler releases it.
     */
    private volatile Semaphore synchronousSignal = new Semaphore(0);

    /** The first command of the document (a message built by a command carries exactly one). */
    public G2sMessageImpl(final G2SSchemaVersion schemaVersion, final Document document)
            throws G2SMessageValidationException {
        // Refuses an empty body; class elements after the first are ignored.
        this(schemaVersion, document, firstClassNode(document));
    }

    /** The command under this class element of the document. */
    public G2sMessageImpl(final G2SSchemaVersion schemaVersion, final Document document, final Element classNode)
            throws G2SMessageValidationException {
        this.schemaVersion = schemaVersion;
        this.document = document;
        this.classNode = classNode;
        final List<Element> commands = G2sDom.children(classNode);
        // A class element may hold one command element or none; none covers error-only and empty
        // class elements.
        if (commands.size() > 1) {
            throw new G2SMessageValidationException(SOURCE, "Class element " + classNode.getLocalName() + " holds "
                    + commands.size() + " command elements; at most one is allowed");
        }
        this.commandNode = commands.isEmpty() ? null : commands.get(0);
        // The parent of the class element is taken as the g2sBody, so the class element must sit
        // directly under the body, or the host and EGM ids come from the wrong element.
        final Element body = (Element) classNode.getParentNode();
        try {
            // Absent attributes take defaults: host 0, EGM empty, device 0, command, session and
            // time-to-live 0, and session type request.
            this.hostId = HostId.getInstance(G2sDom.getAttribute(body, "hostId", "0"));
            this.egmId = EgmId.getInstance(G2sDom.getAttribute(body, "egmId", ""));
            this.device = G2sCommandDevice.of(DeviceClass.getInstanceByElementName(classNode.getLocalName()),
                    DeviceId.getInstance(G2sDom.getAttribute(classNode, "deviceId", "0")));
            // Long.parseLong throws NumberFormatException, which is an IllegalArgumentException,
            // so a non-numeric id is reported by the catch below like a bad enum value.
            this.commandId = Long.parseLong(G2sDom.getAttribute(classNode, "commandId", "0"));
            this.sessionId = Long.parseLong(G2sDom.getAttribute(classNode, "sessionId", "0"));
            this.sessionType = G2sSessionType.getInstance(G2sDom.getAttribute(classNode, "sessionType",
                    G2sSessionType.REQUEST.getFacet()));
            this.timeToLive = Long.parseLong(G2sDom.getAttribute(classNode, "timeToLive", "0"));
        } catch (final IllegalArgumentException e) {
            throw new G2SMessageValidationException(SOURCE, "Bad attribute on class element " + classNode.getLocalName()
                    + ": " + e.getMessage(), e, null);
        }
        // Plain strings need no parsing, so they are read outside the try; dateTime stays text and
        // is parsed on each use.
        this.errorCode = G2sDom.getAttribute(classNode, "errorCode", "");
        this.errorText = G2sDom.getAttribute(classNode, "errorText", "");
        this.dateTime = G2sDom.getAttribute(classNode, "dateTime", "");
        // This needs classNode set above; an empty or absent multicastId attribute counts as no
        // multicast.
        this.multicast = !getMulticastId().getValue().isEmpty();
    }

    /** One message for each class element of a document, in document order. */
    public static List<G2sMessage> split(final G2SSchemaVersion schemaVersion, final Document document)
            throws G2SMessageValidationException {
        final List<G2sMessage> result = new ArrayList<>();
        // All messages share the one document, so a change made to its DOM through one is seen by
        // the others.
        for (final Element classNode : G2sDom.children(body(document))) {
            result.add(new G2sMessageImpl(schemaVersion, document, classNode));
        }
        return result;
    }

    private static Element body(final Document document) throws G2SMessageValidationException {
        final Element root = document.getDocumentElement();
        // Only local names are compared here, so a g2sMessage in any namespace passes.
        if (root == null || !G2sDom.MESSAGE.equals(root.getLocalName())) {
            throw new G2SMessageValidationException(SOURCE, "The document is not a " + G2sDom.MESSAGE);
        }
        final List<Element> children = G2sDom.children(root);
        // Exactly one child element, the body, is allowed under the root.
        if (children.size() != 1 || !G2sDom.BODY.equals(children.get(0).getLocalName())) {
            throw new G2SMessageValidationException(SOURCE, "A " + G2sDom.MESSAGE + " must hold one " + G2sDom.BODY);
        }
        return children.get(0);
    }

    private static Element firstClassNode(final Document document) throws G2SMessageValidationException {
        final List<Element> classes = G2sDom.children(body(document));
        if (classes.isEmpty()) {
            throw new G2SMessageValidationException(SOURCE, "The " + G2sDom.BODY + " holds no class element");
        }
        return classes.get(0);
    }

    @Override
    public Collection<G2sMessage> split() throws G2sMessageException {
        try {
            return split(this.schemaVersion, this.document);
        } catch (final G2SMessageValidationException e) {
            // Thrown again as the checked exception of the interface, with the validation
            // exception kept as cause.
            throw new G2sMessageException(e.getMessage(), e);
        }
    }

    @Override
    public Calendar getMessageCreationDateTime() {
        // The fallback runs from dateTimeSent on the body, to dateTime on the class element, to
        // now; with neither, each call returns a different time.
        String text = G2sDom.getAttribute((Element) this.classNode.getParentNode(), "dateTimeSent", "");
        if (text.isEmpty()) {
            text = this.dateTime;
        }
        final Calendar sent = parseDateTime(text);
        return (sent != null) ? sent : Calendar.getInstance();
    }

    @Override
    public MulticastId getMulticastId() {
        // A new object on each call, built from the attribute; empty when the attribute is absent.
        return new MulticastId(G2sDom.getAttribute(this.classNode, "multicastId", ""));
    }

    @Override
    public XmlContent getXmlContent() {
        // Serialises the whole document, so other class elements of the same message are included.
        return new XmlContent(G2sDom.toString(this.document));
    }

    @Override
    public boolean isEmpty() {
        // A class element that carries only an error is not empty.
        return this.commandNode == null && !isError();
    }

    @Override
    public boolean isCommand(final String commandName) {
        // E.g. for cabinet/getCabinetStatus, both "cabinet.getCabinetStatus" and
        // "getCabinetStatus" match; with no command and no error, the empty string matches.
        return getQualifiedCommandName().equals(commandName) || getBareCommandName().equals(commandName);
    }

    @Override
    public String getClassName() {
        return this.classNode.getLocalName();
    }

    @Override
    public Element getClassNode() {
        return this.classNode;
    }

    @Override
    public long getCommandId() {
        return this.commandId;
    }

    @Override
    public String getCommandName() {
        final String bare = getBareCommandName();
        if (this.multicast && bare.endsWith("Multicast")) {
            // E.g. class cabinet, command setStateMulticast, multicast set:
            // "cabinetMulticast.setState"; without the flag the suffix stays.
            return getClassName() + "Multicast." + bare.substring(0, bare.length() - "Multicast".length());
        }
        return getQualifiedCommandName();
    }

    /** The command element name alone, e.g. {@code getCabinetStatus}; {@code error} or empty with no command element. */
    private String getBareCommandName() {
        if (this.commandNode == null) {
            return isError() ? ERROR_COMMAND : "";
        }
        return this.commandNode.getLocalName();
    }

    @Override
    public Element getCommandNode() {
        return this.commandNode;
    }

    @Override
    public Calendar getDateTime() {
        return parseDateTime(this.dateTime);
    }

    /**
     * Reads an {@code xs:dateTime} stamp.
     *
     * @param text the stamp as written
     * @return the time, null when the text is empty or not a date
     */
    public static Calendar parseDateTime(final String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // toGregorianCalendar reads a stamp without a zone in the default time zone of the
            // JVM.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim()).toGregorianCalendar();
        } catch (final DatatypeConfigurationException | IllegalArgumentException e) {
            // Bad text yields null rather than an exception, so callers must handle null.
            return null;
        }
    }

    @Override
    public G2sCommandDevice getDevice() {
        return this.device;
    }

    @Override
    public Document getDocument() {
        return this.document;
    }

    @Override
    public EgmId getEgmId() {
        return this.egmId;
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
    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public MessageIdType getMessageId() {
        return this.messageId;
    }

    @Override
    public String getQualifiedCommandName() {
        return getClassName() + "." + getBareCommandName();
    }

    @Override
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public long getSessionId() {
        return this.sessionId;
    }

    @Override
    public G2sSessionType getSessionType() {
        return this.sessionType;
    }

    @Override
    public Semaphore getSynchronousSignal() {
        return this.synchronousSignal;
    }

    @Override
    public long getTimeToLive() {
        return this.timeToLive;
    }

    @Override
    public boolean isError() {
        // Both an absent code and G2S_none mean no error.
        return !this.errorCode.isEmpty() && !NO_ERROR.equals(this.errorCode);
    }

    @Override
    public boolean isMulticast() {
        return this.multicast;
    }

    @Override
    public boolean isNotification() {
        return this.sessionType == G2sSessionType.NOTIFICATION;
    }

    @Override
    public boolean isReorder() {
        return this.reorder;
    }

    @Override
    public boolean isRequest() {
        return this.sessionType == G2sSessionType.REQUEST;
    }

    @Override
    public boolean isResponse() {
        return this.sessionType == G2sSessionType.RESPONSE;
    }

    @Override
    public void setMessageId(final MessageIdType messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setMulticast(final boolean multicast) {
        this.multicast = multicast;
    }

    @Override
    public void setReorder(final boolean reorder) {
        this.reorder = reorder;
    }

    @Override
    public void setSynchronousSignal(final Semaphore signal) {
        // Null is replaced, so getSynchronousSignal() never returns null.
        this.synchronousSignal = (signal == null) ? new Semaphore(0) : signal;
    }

    @Override
    public String toSummary() {
        // The error part appears only when isError() is true.
        return getQualifiedCommandName() + " [device=" + this.device.toDisplayable() + ", host=" + this.hostId
                + ", egm=" + this.egmId + ", session=" + this.sessionType.getFacet() + "/" + this.sessionId
                + ", command=" + this.commandId + (isError() ? ", error=" + this.errorCode : "") + "]";
    }

    @Override
    public String toString() {
        return toSummary();
    }
}
