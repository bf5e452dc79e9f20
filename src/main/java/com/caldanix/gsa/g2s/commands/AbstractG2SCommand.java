package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.lang.reflect.Field;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.json.JsonUtil;

/**
 * The base of every G2S command. A command is built in one of four ways: decoded from an inbound
 * {@link G2sMessage}; from a device (and values) for a host request; from a {@link ResponseAdapter} of the request
 * it answers, for an EGM response; or from a source and destination, for an EGM-initiated command. The session type
 * follows from the marker interface the class implements. A command writes itself as a whole {@code g2sMessage}
 * ({@link #getDOM()}, {@link #toXML()}); subclasses write their own attributes and children in
 * {@link #writeCommand(Element)} and read them in their {@code (G2sMessage)} constructor.
 */
public abstract class AbstractG2SCommand
        implements G2sCommand, CommentableCommand, Displayable, TransportMessageOutbound, TransportMessageInbound {

    /** The time-to-live of a request when none is given, in milliseconds. */
    public static final long DEFAULT_G2S_TIME_TO_LIVE = 30000L;

    /**
     * Millisecond precision with the offset as "Z" at UTC, otherwise as "+02:00".
     * OffsetDateTime.parse in isExpired reads this form back.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /**
     * Named values from which a host request is built (by editors and scripts), in insertion order.
     */
    public static class CommandParams extends com.caldanix.core.types.CommandParams {

        /**
         * This class keeps its own copy of the values so getParams can give them in insertion
         * order.
         */
        private final Map<String, Object> values = new LinkedHashMap<>();

        public CommandParams() {
            super();
        }

        public CommandParams(final Map<String, ?> values) {
            super(values);
            // The map is copied, so later changes to the caller's map are not seen here.
            this.values.putAll(values);
        }

        @Override
        public void add(final String name, final Object value) {
            super.add(name, value);
            this.values.put(name, value);
        }

        /** Adds the editable field this annotation describes, with its default value. */
        public void add(final AnnotationPresentation annotation) {
            add(annotation.name(), annotation.defaultValue());
        }

        /** The values by name, in insertion order. */
        public Map<String, Object> getParams() {
            // This is a read-only view: values added later still show through it.
            return Collections.unmodifiableMap(this.values);
        }
    }

    /**
     * Reads the {@code SUMMARY} and {@code EXPECTED_RESPONSE} constants of command classes.
     */
    public static final class Util {

        private Util() {
        }

        /** The {@code EXPECTED_RESPONSE} constant of the command's class (a qualified command name), or the default. */
        public static String getExpectedResponse(final Object command, final String defaultValue) {
            final Object value = constant(toClass(command), "EXPECTED_RESPONSE");
            return (value == null) ? defaultValue : value.toString();
        }

        /** The {@code EXPECTED_RESPONSE_CLASS} constant of the command's class, or the default. */
        @SuppressWarnings("unchecked")
        public static Class<? extends AbstractG2SCommand> getExpectedResponseClass(final Object command,
                final Class<? extends AbstractG2SCommand> defaultValue) {
            final Object value = constant(toClass(command), "EXPECTED_RESPONSE_CLASS");
            // A missing constant, or one that is not a Class, gives the default. The cast is
            // unchecked, so any Class is passed through as it is.
            return (value instanceof Class) ? (Class<? extends AbstractG2SCommand>) value : defaultValue;
        }

        /** The {@code SUMMARY} constant of the command's class, then its annotation summary, or the default. */
        public static String getSummary(final Object command, final String defaultValue) {
            final Class<?> clazz = toClass(command);
            final Object value = constant(clazz, "SUMMARY");
            if (value != null) {
                return value.toString();
            }
            final AnnotationGSACommand annotation = clazz.getAnnotation(AnnotationGSACommand.class);
            // An empty annotation summary counts as none.
            return (annotation != null && !annotation.summary().isEmpty()) ? annotation.summary() : defaultValue;
        }

        private static Object constant(final Class<?> clazz, final String name) {
            try {
                // getField finds only public fields, inherited ones included. A non-static field
                // makes get(null) throw, and like a missing field it reads as no constant.
                final Field field = clazz.getField(name);
                return field.get(null);
            } catch (final ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }

        private static Class<?> toClass(final Object command) {
            // Takes either a command class or a command instance. A null command throws
            // NullPointerException.
            return (command instanceof Class) ? (Class<?>) command : command.getClass();
        }
    }

    private G2SSchemaVersion schemaVersion;
    private final G2sCommandDevice device;
    private HostId hostId;
    private EgmId egmId;
    private long commandId;
    private long sessionId;
    private G2sSessionType sessionType;
    private long timeToLive;
    private String dateTime;
    private String comment;
    private boolean reorder;
    private MessageIdType messageId;
    private Semaphore synchronousSignal;
    private G2sCommandDestination destination;
    /**
     * Commands built here get an empty id rather than null. An inbound command takes whatever its
     * message holds.
     */
    private MulticastId multicastId = new MulticastId("");
    /**
     * This is volatile so a freeMemory call on one thread is seen by getReceivedXml on another.
     */
    private volatile Element receivedClassNode;

    /** Decodes the envelope of an inbound command; the subclass then reads {@link G2sMessage#getCommandNode()}. */
    protected AbstractG2SCommand(final G2sMessage message) {
        if (message == null) {
            throw new IllegalArgumentException("A command needs the message it is read from");
        }
        // Rejects a message whose command name or class element does not match this class and the
        // message's device. getCommandName runs before the subclass constructor, so it must not
        // depend on subclass fields.
        if (!message.getQualifiedCommandName().equals(message.getClassName() + "." + getCommandName())
                || !message.getClassName().equals(message.getDevice().getDeviceClass().getElementName())) {
            throw new IllegalArgumentException("Message " + message.getQualifiedCommandName() + " is not a "
                    + getClass().getSimpleName());
        }
        this.schemaVersion = message.getSchemaVersion();
        this.device = message.getDevice();
        this.hostId = message.getHostId();
        this.egmId = message.getEgmId();
        this.commandId = message.getCommandId();
        this.sessionId = message.getSessionId();
        this.sessionType = message.getSessionType();
        this.timeToLive = message.getTimeToLive();
        // This is empty when the class element has no time stamp. isExpired then never expires the
        // command, and getDOM writes the empty value back.
        this.dateTime = G2sDom.getAttribute(message.getClassNode(), "dateTime", "");
        this.reorder = message.isReorder();
        this.messageId = message.getMessageId();
        this.synchronousSignal = message.getSynchronousSignal();
        this.multicastId = message.getMulticastId();
        this.receivedClassNode = message.getClassNode();
    }

    /** A host request (or host response) to a device; host, EGM and session are set by the sender. */
    protected AbstractG2SCommand(final G2SSchemaVersion schemaVersion, final G2sDeviceIdentifier device) {
        // A null schema version means the current one.
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getCurrentSchemaVersion() : schemaVersion;
        this.device = G2sCommandDevice.of(device);
        // These are placeholders until the sender sets the host and the EGM.
        this.hostId = HostId.ZERO;
        this.egmId = EgmId.UNDEFINED;
        // The session type comes from the marker interfaces the class implements.
        this.sessionType = sessionTypeOfClass();
        // Only requests carry a time-to-live. getDOM writes the timeToLive attribute for requests
        // only.
        this.timeToLive = (this.sessionType == G2sSessionType.REQUEST) ? DEFAULT_G2S_TIME_TO_LIVE : 0L;
        this.dateTime = now();
    }

    /** An EGM response to the request the adapter was made from: same host, EGM, session and device. */
    protected AbstractG2SCommand(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // Falls back to the request's device when none is given. The session type and time-to-live
        // set by the delegated constructor are replaced below, whatever markers the class has.
        this(schemaVersion, (device == null) ? request.getDevice() : device);
        this.hostId = request.getHostId();
        // A destination, when given, decides the EGM. Otherwise the EGM is the request's.
        this.egmId = (destination == null) ? request.getEgmId() : destination.getEgmId();
        this.sessionId = request.getSessionId();
        this.sessionType = G2sSessionType.RESPONSE;
        this.timeToLive = 0L;
        this.reorder = request.isReorder();
        this.destination = destination;
    }

    /**
     * An EGM-initiated command (request or notification) to the source's host, in the source's session; the source
     * may set the session type.
     */
    protected AbstractG2SCommand(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // Unlike the response constructor, this one needs both source and destination to be
        // non-null.
        this(schemaVersion, device);
        this.hostId = source.getHostId();
        this.egmId = destination.getEgmId();
        this.sessionId = source.getSessionId();
        this.destination = destination;
        // A null session type from the source keeps the one derived from the class, together with
        // its time-to-live.
        if (source.getSessionType() != null) {
            this.sessionType = source.getSessionType();
            this.timeToLive = (this.sessionType == G2sSessionType.REQUEST) ? DEFAULT_G2S_TIME_TO_LIVE : 0L;
        }
    }

    /** The element name of the command, e.g. {@code getCabinetStatus}. */
    @Override
    public abstract String getCommandName();

    /** Writes the command's own attributes and children onto its (empty) command element. */
    protected abstract void writeCommand(Element commandElement);

    /** False for a class element written without a command element (an error); true for every command. */
    protected boolean hasCommandElement() {
        return true;
    }

    /** Writes attributes of the class element beyond the session ones (such as an error code); none by default. */
    protected void writeClassAttributes(final Element classElement) {
        // none
    }

    /** The class element name, e.g. {@code cabinet}. */
    public String getClassName() {
        return this.device.getDeviceClass().getElementName();
    }

    /** The tag of the namespace the command element lives in: {@code base} for the standard G2S commands. */
    public String getCommandPojoTag() {
        return "base";
    }

    /** The EGM-side destination the command goes to; null for inbound and host-side commands. */
    public G2sCommandDestination getDestination() {
        return this.destination;
    }

    /** The device class of the command: the class of its device (its namespace tag from {@link DeviceClass#getTag()}). */
    public DeviceClass getDeviceClass() {
        return this.device.getDeviceClass();
    }

    /** The multicast group the command came in on; empty when none. */
    public MulticastId getMulticastId() {
        return this.multicastId;
    }

    /** Drops the received XML an inbound command keeps; the decoded fields stay. */
    public void freeMemory() {
        this.receivedClassNode = null;
    }

    /** The class element as received, for an inbound command; null for others and after {@link #freeMemory()}. */
    public XmlContent getReceivedXml() {
        final Element node = this.receivedClassNode;
        // Reads the field once, so a concurrent freeMemory cannot clear it between the null check
        // and its use.
        return (node == null) ? null : new XmlContent(G2sDom.toString(node));
    }

    /** True unless the command's own checks find its values unusable; such a command is not sent. */
    public boolean isValid() {
        return true;
    }

    /** True for an error (a class element with an error code instead of a command). */
    @Override
    public boolean isError() {
        return false;
    }

    /**
     * The command read back as an inbound message, as the other side would see it.
     *
     * @throws G2SMessageValidationException when the command wrote a message that cannot be read back
     */
    @Override
    public G2sMessage toG2sMessage() throws G2SMessageValidationException {
        // Built from a fresh DOM, so the result reflects the fields as they are now, not as they
        // were received.
        return new G2sMessageImpl(this.schemaVersion, getDOM());
    }

    /**
     * Forgets where the command came from (the transport message number and the XML it was read from), so the
     * transport numbers and writes it afresh when it is sent on.
     */
    @Override
    public void clearSource() {
        // With the message id and class node cleared, the command is numbered and written again by
        // the transport.
        this.messageId = null;
        this.receivedClassNode = null;
    }

    /**
     * True when the command's host may send it to the device: the host owns the device, or the command is read
     * from the EGM itself (host 0).
     */
    public boolean checkIfOwner(final AbstractDevice device) {
        // Host 0 passes whoever owns the device.
        return device.isOwner(this.hostId) || this.hostId.isZero();
    }

    /** True when the command's host is a guest of the device (guests may send guest commands). */
    public boolean checkIfGuest(final AbstractDevice device) {
        return device.isGuestHost(this.hostId);
    }

    public long getCommandId() {
        return this.commandId;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    /**
     * Gets the time stamp of the class element.
     *
     * @return the time, null when the command carries none
     */
    public Calendar getDateTime() {
        return G2sMessageImpl.parseDateTime(this.dateTime);
    }

    public G2sCommandDevice getDevice() {
        return this.device;
    }

    /** The device id of the class element. */
    public com.caldanix.gsa.g2s.core.types.DeviceId getDeviceId() {
        return this.device.getDeviceId();
    }

    /** The command as a complete {@code g2sMessage} document. */
    @Override
    public Document getDOM() {
        // The document is built fresh on each call from the fields. Nothing here is cached.
        final String ns = this.schemaVersion.getNamespaceURI();
        final Document document = G2sDom.newDocument();
        final Element root = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.MESSAGE);
        document.appendChild(root);
        final Element body = document.createElementNS(ns, G2sDom.PREFIX + ":" + G2sDom.BODY);
        G2sDom.setAttribute(body, "hostId", this.hostId.toString());
        G2sDom.setAttribute(body, "egmId", this.egmId.getValue());
        // The body's dateTimeSent and the class dateTime both come from the same stamp. For an
        // inbound command this is the received one, possibly empty.
        G2sDom.setAttribute(body, "dateTimeSent", this.dateTime);
        root.appendChild(body);
        final Element classElement = document.createElementNS(ns,
                G2sDom.PREFIX + ":" + this.device.getDeviceClass().getElementName());
        G2sDom.setAttribute(classElement, "deviceId", this.device.getDeviceId().toString());
        G2sDom.setAttribute(classElement, "dateTime", this.dateTime);
        G2sDom.setAttribute(classElement, "commandId", Long.toString(this.commandId));
        G2sDom.setAttribute(classElement, "sessionType", this.sessionType.getFacet());
        G2sDom.setAttribute(classElement, "sessionId", Long.toString(this.sessionId));
        // Responses and notifications carry no timeToLive attribute.
        if (this.sessionType == G2sSessionType.REQUEST) {
            G2sDom.setAttribute(classElement, "timeToLive", Long.toString(this.timeToLive));
        }
        // Only classes marked MulticastCommand write a multicastId; for them an empty id is
        // written as an empty attribute.
        if (this instanceof MulticastCommand) {
            G2sDom.setAttribute(classElement, "multicastId", getMulticastId().getValue());
        }
        // Subclass class attributes come after the session attributes and before any command
        // element.
        writeClassAttributes(classElement);
        body.appendChild(classElement);
        if (hasCommandElement()) {
            final Element commandElement = document.createElementNS(ns, G2sDom.PREFIX + ":" + getCommandName());
            classElement.appendChild(commandElement);
            // The command element is attached before writeCommand runs, so the subclass writes
            // into an element that is already part of the document.
            writeCommand(commandElement);
        }
        return document;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    public HostId getHostId() {
        return this.hostId;
    }

    /**
     * Gets the transcript's number of the message that carried this command.
     *
     * @return the number, null until recorded
     */
    @Override
    public MessageIdType getMessageId() {
        return this.messageId;
    }

    @Override
    public String getQualifiedCommandName() {
        return this.device.getDeviceClass().getElementName() + "." + getCommandName();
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

    public Semaphore getSynchronousSignal() {
        return this.synchronousSignal;
    }

    /** Milliseconds the request stays valid; 0 for responses and notifications. */
    public long getTimeToLive() {
        return this.timeToLive;
    }

    /** True: the transport stamps a command id on every G2S command. */
    @Override
    public boolean isCommandIdNeeded() {
        return true;
    }

    /**
     * True when the command has outlived this time-to-live (milliseconds) counted from its time stamp; a
     * time-to-live of zero or less never expires, nor does a command without a readable time stamp.
     */
    @Override
    public boolean isExpired(final long timeToLive) {
        // A time-to-live of 0 or less, or a missing stamp, never expires. With 30000 and a stamp
        // of 12:00:00.000Z, the command expires once it is later than 12:00:30.000Z.
        if (timeToLive <= 0 || this.dateTime == null || this.dateTime.isEmpty()) {
            return false;
        }
        try {
            return OffsetDateTime.parse(this.dateTime).plus(timeToLive, ChronoUnit.MILLIS).isBefore(OffsetDateTime.now());
        } catch (final java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    /** True when this is the command of this name: qualified ({@code cabinet.getCabinetStatus}) or bare. */
    @Override
    public boolean isCommand(final String commandName) {
        // A bare name such as getCabinetStatus matches whatever class the command belongs to.
        return getQualifiedCommandName().equals(commandName) || getCommandName().equals(commandName);
    }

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

    public void setCommandId(final long commandId) {
        this.commandId = commandId;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setEgmId(final EgmId egmId) {
        this.egmId = egmId;
    }

    public void setHostId(final HostId hostId) {
        this.hostId = hostId;
    }

    @Override
    public void setMessageId(final MessageIdType messageId) {
        this.messageId = messageId;
    }

    public void setReorder(final boolean reorder) {
        this.reorder = reorder;
    }

    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setSessionId(final long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(final G2sSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setSynchronousSignal(final Semaphore synchronousSignal) {
        this.synchronousSignal = synchronousSignal;
    }

    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * The command as a JSON object: the qualified name, device, host, EGM and session, and
     * the command element under its own name (its attributes by local name, each child element in a list under its
     * local name).
     *
     * @return the JSON text
     * @throws JsonUtil.JsonUtilException when a value cannot be written as JSON
     */
    public String toJson() throws JsonUtil.JsonUtilException {
        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("command", getQualifiedCommandName());
        result.put("deviceClass", this.device.getDeviceClass().getFacet());
        result.put("deviceId", this.device.getDeviceId().getValue());
        result.put("hostId", this.hostId.getValue());
        result.put("egmId", this.egmId.getValue());
        result.put("sessionType", this.sessionType.getFacet());
        result.put("sessionId", this.sessionId);
        result.put("commandId", this.commandId);
        // The body is the root's first child, and the class element is the body's first child. An
        // error without a command element adds no command key.
        final Element body = G2sDom.children(getDOM().getDocumentElement()).get(0);
        for (final Element commandElement : G2sDom.children(G2sDom.children(body).get(0))) {
            result.put(commandElement.getLocalName(), toJsonMap(commandElement));
        }
        return JsonUtil.toJson(result);
    }

    private static Map<String, Object> toJsonMap(final Element element) {
        final Map<String, Object> result = new LinkedHashMap<>();
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Node attribute = attributes.item(i);
            // Attributes created without namespace support have no local name, so the node name is
            // used instead.
            final String name = (attribute.getLocalName() == null) ? attribute.getNodeName() : attribute.getLocalName();
            // Namespace declarations are left out of the JSON.
            if (!"xmlns".equals(attribute.getPrefix()) && !"xmlns".equals(name)) {
                result.put(name, attribute.getNodeValue());
            }
        }
        for (final Element child : G2sDom.children(element)) {
            @SuppressWarnings("unchecked")
            final List<Object> list = (List<Object>) result.computeIfAbsent(child.getLocalName(), k -> new ArrayList<>());
            list.add(toJsonMap(child));
        }
        return result;
    }

    /** The qualified command name. */
    @Override
    public String toDisplayable() {
        return getQualifiedCommandName();
    }

    @Override
    public String toString() {
        return toSummary();
    }

    @Override
    public String toSummary() {
        return getQualifiedCommandName() + " [device=" + this.device.toDisplayable() + ", host=" + this.hostId
                + ", session=" + this.sessionType.getFacet() + "/" + this.sessionId + "]";
    }

    @Override
    public XmlContent toXML() {
        return new XmlContent(G2sDom.toString(getDOM()));
    }

    /** Appends the command's class element (with its command element) as XML text. */
    @Override
    public void toXML(final UberStringBuilder sb) {
        // Only the class element is appended, so several commands can share one message body.
        final Element body = G2sDom.children(getDOM().getDocumentElement()).get(0);
        sb.append(G2sDom.toString(G2sDom.children(body).get(0)));
    }

    /** Checks that an inbound command came in the session its class belongs to (a request for host requests). */
    public void validateRequest() {
        if (!isRequest()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a request session, not "
                    + this.sessionType.getFacet());
        }
    }

    /** Checks that an inbound command came in a response session. */
    public void validateResponse() {
        if (!isResponse()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a response session, not "
                    + this.sessionType.getFacet());
        }
    }

    /**
     * A notification marker is checked first, so a class marked both as a notification and as a
     * response is a notification. A class with neither marker is a request.
     */
    private G2sSessionType sessionTypeOfClass() {
        if (this instanceof NotificationMessage) {
            return G2sSessionType.NOTIFICATION;
        }
        if (this instanceof EgmResponse || this instanceof HostResponse) {
            return G2sSessionType.RESPONSE;
        }
        return G2sSessionType.REQUEST;
    }

    private static String now() {
        // Truncated to milliseconds to match the SSS of the pattern.
        return OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);
    }
}
