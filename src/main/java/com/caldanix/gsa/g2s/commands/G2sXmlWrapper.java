package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import uber.prime.types.XmlContent;

/**
 * A G2S command given as the XML of a whole {@code g2sMessage} (typed or edited by a user). The class and command
 * elements name the command and its device; when sent, the envelope (host, EGM, command id, session, time to
 * live, time stamps) is stamped with the transport's values and everything else goes out as written.
 */
public class G2sXmlWrapper extends AbstractG2SCommand implements TransportMessageOutbound {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final XmlContent content;
    private final Document document;
    private final String commandName;

    /**
     * @param schemaVersion the schema the message is written for
     * @param content       the XML of a {@code g2sMessage} holding one class element with one command element
     * @throws IllegalArgumentException when the XML does not parse or has no class or command element
     */
    public G2sXmlWrapper(final G2SSchemaVersion schemaVersion, final XmlContent content) {
        // super(...) must run first, so the device comes from a parse of its own. The document
        // kept below is a second parse of the same text.
        super(schemaVersion, deviceOf(parse(content)));
        this.content = content;
        this.document = parse(content);
        this.commandName = localName(commandElement(this.document));
        final Element classElement = classElement(this.document);
        // Absent ids read as 0.
        setCommandId(G2sDom.getLongAttribute(classElement, "commandId", 0L));
        setSessionId(G2sDom.getLongAttribute(classElement, "sessionId", 0L));
        // Without a sessionType attribute, the current session type stays.
        final String sessionType = G2sDom.getAttribute(classElement, "sessionType", null);
        if (sessionType != null) {
            setSessionType(G2sSessionType.getInstance(sessionType));
        }
        // An absent timeToLive keeps the current value.
        setTimeToLive(G2sDom.getLongAttribute(classElement, "timeToLive", getTimeToLive()));
    }

    @Override
    public String getCommandName() {
        return this.commandName;
    }

    /** The XML as given. */
    public XmlContent getContent() {
        return this.content;
    }

    /** The message with its envelope stamped with this command's host, EGM, ids, session and time stamps. */
    @Override
    public Document getDOM() {
        // Stamps go on a deep copy, so the parsed document stays as given and repeated calls do
        // not pile up stamps.
        final Document copy = (Document) this.document.cloneNode(true);
        final Element body = bodyElement(copy);
        final String now = OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS).format(DATE_TIME);
        stamp(body, "hostId", Integer.toString(getHostId().getValue()));
        stamp(body, "egmId", getEgmId().getValue());
        stamp(body, "dateTimeSent", now);
        final Element classElement = classElement(copy);
        stamp(classElement, "commandId", Long.toString(getCommandId()));
        stamp(classElement, "sessionId", Long.toString(getSessionId()));
        stamp(classElement, "sessionType", getSessionType().getFacet());
        // Sessions other than requests are stamped with a time to live of 0.
        stamp(classElement, "timeToLive",
                Long.toString((getSessionType() == G2sSessionType.REQUEST) ? getTimeToLive() : 0L));
        stamp(classElement, "dateTime", now);
        return copy;
    }

    /** True when the command is one that goes out over multicast. */
    public boolean isMulticast() {
        try {
            // A new command factory is built on each call. A name the factory does not know counts
            // as not multicast.
            return MulticastCommand.class.isAssignableFrom(
                    new G2sCommandFactory(getSchemaVersion()).getPojoClass(getQualifiedCommandName()));
        } catch (final G2sCommandFactory.G2sCommandFactoryException e) {
            return false;
        }
    }

    /** The XML form of the message. */
    @Override
    public String toString() {
        return toXML().getContent();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // the command element is copied from the given XML
    }

    // ------------------------------------------------------------------ shared with the raw wrappers

    static Document parse(final XmlContent content) {
        try {
            return G2sDom.parse(content.getContent());
        } catch (final SAXException | IOException e) {
            // Parse failures become IllegalArgumentException, the one exception the raw wrappers
            // catch.
            throw new IllegalArgumentException("The G2S message is not well-formed XML: " + e.getMessage(), e);
        }
    }

    static Element bodyElement(final Document document) {
        final Element root = document.getDocumentElement();
        // Only local names are compared; the namespace is not checked.
        if (!G2sDom.MESSAGE.equals(localName(root))) {
            throw new IllegalArgumentException("Expected <" + G2sDom.MESSAGE + "> but found <" + localName(root) + ">");
        }
        // The first child named G2sDom.BODY is used, and any other children are passed over.
        for (final Element child : G2sDom.children(root)) {
            if (G2sDom.BODY.equals(localName(child))) {
                return child;
            }
        }
        throw new IllegalArgumentException("The G2S message has no <" + G2sDom.BODY + ">");
    }

    static Element classElement(final Document document) {
        final List<Element> classes = G2sDom.children(bodyElement(document));
        if (classes.isEmpty()) {
            throw new IllegalArgumentException("The G2S message has no class element");
        }
        // Only the first class element is used; any further ones are ignored here.
        return classes.get(0);
    }

    static Element commandElement(final Document document) {
        final List<Element> commands = G2sDom.children(classElement(document));
        if (commands.isEmpty()) {
            throw new IllegalArgumentException("The G2S message has no command element");
        }
        return commands.get(0);
    }

    static String localName(final Element element) {
        // Without namespace support there is no local name, so the node name, prefix included, is
        // returned instead.
        return (element.getLocalName() == null) ? element.getNodeName() : element.getLocalName();
    }

    /** Sets a G2S attribute, keeping the prefix it is written with (or declaring the library's prefix). */
    static void stamp(final Element element, final String name, final String value) {
        final String ns = element.getNamespaceURI();
        // The element's namespace is searched first, then unqualified attributes, so an existing
        // attribute is updated rather than doubled.
        Attr attr = (ns == null) ? null : element.getAttributeNodeNS(ns, name);
        if (attr == null) {
            attr = element.getAttributeNodeNS(null, name);
        }
        if (attr != null) {
            // An existing attribute keeps its prefix; only its value changes.
            attr.setValue(value);
        } else if (ns == null) {
            element.setAttribute(name, value);
        } else if (element.getPrefix() != null) {
            element.setAttributeNS(ns, element.getPrefix() + ":" + name, value);
        } else {
            // Unprefixed attributes belong to no namespace even under a default namespace.
            // G2sDom.PREFIX is therefore declared for ns on the element before it is used.
            element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + G2sDom.PREFIX, ns);
            element.setAttributeNS(ns, G2sDom.PREFIX + ":" + name, value);
        }
    }

    private static G2sCommandDevice deviceOf(final Document document) {
        final Element classElement = classElement(document);
        final DeviceClass deviceClass = DeviceClass.getInstanceByElementName(localName(classElement));
        // An absent deviceId reads as 0.
        return G2sCommandDevice.of(deviceClass,
                DeviceId.getInstance(G2sDom.getLongAttribute(classElement, "deviceId", 0L)));
    }
}
