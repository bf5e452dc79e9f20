package uber.prime.types;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;

/**
 * Builds an XML document element by element and returns it as XmlContent.
 * Usage: {@code new XmlContentBuilder().createRoot(...)}, add to the returned XElement, then {@code build()}.
 */
public final class XmlContentBuilder {

    private final Document document;

    public XmlContentBuilder() {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Namespace-aware so createElementNS and getNamespaceURI below work on every element.
            this.document = factory.newDocumentBuilder().newDocument();
            // Keeps the JDK transformer from writing standalone="no" into the XML declaration.
            this.document.setXmlStandalone(true);
        } catch (ParserConfigurationException e) {
            throw new UberRuntimeException(e, "%s", e.getMessage());
        }
    }

    /** Creates the root element, in no namespace. */
    public XElement createRoot(final String name) {
        // A name with a prefix fails here (DOM NAMESPACE_ERR), since a prefix needs a namespace.
        return setRoot(this.document.createElementNS(null, name));
    }

    /** Creates the root element prefix:name in the namespace, declaring the prefix on it. */
    public XElement createRoot(final String prefix, final String namespaceUri, final String name) {
        return createRoot(prefix, namespaceUri, name, true);
    }

    /**
     * Creates the root element prefix:name in the namespace. The prefix is always declared on the
     * root (there is nothing above it to declare it); the flag is kept for symmetry with
     * {@link XElement#addElement(String, String, String, boolean)}.
     */
    public XElement createRoot(final String prefix, final String namespaceUri, final String name,
            final boolean declareNamespace) {
        final Element root = this.document.createElementNS(namespaceUri, qualify(prefix, name));
        // Declared as an xmlns attribute so that isBound, which reads only xmlns attributes, finds
        // it on the root.
        declare(root, prefix, namespaceUri);
        return setRoot(root);
    }

    private XElement setRoot(final Element root) {
        // A document has exactly one root element; a second call is refused.
        if (this.document.getDocumentElement() != null) {
            throw new UberRuntimeException("The document already has a root element.");
        }
        this.document.appendChild(root);
        return new XElement(root);
    }

    /** The document written as indented XML text with an XML declaration. */
    public XmlContent build() {
        if (this.document.getDocumentElement() == null) {
            throw new UberRuntimeException("No root element was created.");
        }
        // The document is not frozen: calling build again includes whatever was added since.
        return new XmlContent(XmlContent.serialize(this.document, true, false));
    }

    @Override
    public String toString() {
        // Without a root this answers "" rather than failing as build does.
        return this.document.getDocumentElement() == null ? "" : XmlContent.serialize(this.document, true, true);
    }

    private static String qualify(final String prefix, final String name) {
        // A null or empty prefix gives the plain name, e.g. ("s", "Body") gives "s:Body".
        return (prefix == null || prefix.isEmpty()) ? name : prefix + ":" + name;
    }

    private static void declare(final Element element, final String prefix, final String namespaceUri) {
        if (namespaceUri == null || namespaceUri.isEmpty()) {
            return;
        }
        final String attribute = (prefix == null || prefix.isEmpty()) ? "xmlns" : "xmlns:" + prefix;
        // xmlns attributes must be in the XMLNS namespace, or DOM raises NAMESPACE_ERR.
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute, namespaceUri);
    }

    /** The xs:dateTime text of a calendar. */
    static String toXmlDateTime(final Calendar calendar) {
        final GregorianCalendar gregorian;
        // XMLGregorianCalendar is built only from a GregorianCalendar, so any other calendar is
        // copied into one with the same instant and time zone.
        if (calendar instanceof GregorianCalendar) {
            gregorian = (GregorianCalendar) calendar;
        } else {
            gregorian = new GregorianCalendar(calendar.getTimeZone());
            gregorian.setTimeInMillis(calendar.getTimeInMillis());
        }
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorian).toXMLFormat();
        } catch (DatatypeConfigurationException e) {
            throw new UberRuntimeException(e, "%s", e.getMessage());
        }
    }

    /** Thrown when content cannot be added to the document, e.g. text that is not XML. */
    public static final class XmlContentBuilderException extends UberException {

        private static final long serialVersionUID = 1L;

        public XmlContentBuilderException(final Throwable cause, final String format, final Object... args) {
            super(cause, format, args);
        }
    }

    /**
     * An element of the document being built. Attributes without a prefix are unqualified; child
     * elements named without a namespace take the namespace of this element, without a prefix.
     */
    public final class XElement {

        private final Element element;

        XElement(final Element element) {
            this.element = element;
        }

        /** The DOM element behind this builder element. */
        public Element getElement() {
            return this.element;
        }

        /**
         * Adds a child element in this element's namespace, unprefixed (the namespace declared as the default
         * where it is not yet), so that readers matching plain names find it under a prefixed root.
         */
        public XElement addElement(final String name) {
            // ns is null when this element is in no namespace; the child is then in no namespace
            // too and declare adds nothing.
            final String ns = this.element.getNamespaceURI();
            final Element child = document.createElementNS(ns, name);
            this.element.appendChild(child);
            // Example: under s:Envelope in namespace N, "Body" is created in N without a prefix
            // and gets xmlns="N" unless an ancestor already declares it; Body's own children then
            // find it bound.
            if (!isBound(null, ns)) {
                declare(child, null, ns);
            }
            return new XElement(child);
        }

        /** Adds the child element prefix:name in the namespace, declaring the prefix if it is not yet bound. */
        public XElement addElement(final String prefix, final String namespaceUri, final String name) {
            return addElement(prefix, namespaceUri, name, false);
        }

        /**
         * Adds the child element prefix:name in the namespace. With declareNamespace the prefix is
         * declared on the child even if an ancestor already binds it; without, only when unbound.
         */
        public XElement addElement(final String prefix, final String namespaceUri, final String name,
                final boolean declareNamespace) {
            final Element child = document.createElementNS(namespaceUri, qualify(prefix, name));
            this.element.appendChild(child);
            // declareNamespace forces a repeat declaration; otherwise a prefix bound to the same
            // namespace higher up is reused.
            if (declareNamespace || !isBound(prefix, namespaceUri)) {
                declare(child, prefix, namespaceUri);
            }
            return new XElement(child);
        }

        /**
         * Walks from this element up to the document; the nearest declaration of the prefix
         * decides, so a closer binding to another namespace hides an outer one.
         */
        private boolean isBound(final String prefix, final String namespaceUri) {
            final String p = (prefix == null || prefix.isEmpty()) ? null : prefix;
            for (Node node = this.element; node instanceof Element; node = node.getParentNode()) {
                final Element e = (Element) node;
                // Only explicit xmlns attributes count; getAttribute answers "" when absent, so an
                // empty declaration counts as none.
                final String declared = p == null ? e.getAttribute("xmlns") : e.getAttribute("xmlns:" + p);
                if (!declared.isEmpty()) {
                    return declared.equals(namespaceUri);
                }
            }
            return false;
        }

        /** Adds a child element (in this element's namespace) holding the value as text. */
        public XElement addElementWithContent(final String name, final Object value) {
            final XElement child = addElement(name);
            child.addText(textOf(value));
            return child;
        }

        /** Appends text to this element. */
        public XElement addText(final String text) {
            this.element.appendChild(document.createTextNode(text == null ? "" : text));
            return this;
        }

        /** Appends the value's text (xs:dateTime for a calendar, the wrapped value for a typed string). */
        public XElement addText(final Object value) {
            return addText(textOf(value));
        }

        /** Appends the XML text as character data (escaped), not as elements. */
        public XElement addText(final XmlContent content) {
            return addText(content == null ? "" : content.getContent());
        }

        /** Appends a copy of the DOM element (with everything under it) as a child. */
        public XElement addChild(final Element other) {
            // importNode copies the element into this document; DOM refuses to append a node that
            // belongs to another document.
            this.element.appendChild(document.importNode(other, true));
            return this;
        }

        /** Appends the root element of the given XML text (with everything under it) as a child. */
        public XElement addChild(final XmlContent content) throws XmlContentBuilderException {
            try {
                // Null content, null text or text that is not XML all end up as the checked
                // XmlContentBuilderException.
                final Element other = content.toDocument().getDocumentElement();
                this.element.appendChild(document.importNode(other, true));
                return this;
            } catch (SAXException | IOException | RuntimeException e) {
                throw new XmlContentBuilderException(e, "Unable to add the XML content as a child: %s", e.getMessage());
            }
        }

        public XElement addAttribute(final String name, final String value) {
            // A null namespace keeps the attribute unqualified; a null value is written as empty
            // text.
            this.element.setAttributeNS(null, name, value == null ? "" : value);
            return this;
        }

        public XElement addAttribute(final String name, final int value) {
            return addAttribute(name, Integer.toString(value));
        }

        public XElement addAttribute(final String name, final long value) {
            return addAttribute(name, Long.toString(value));
        }

        public XElement addAttribute(final String name, final boolean value) {
            return addAttribute(name, Boolean.toString(value));
        }

        /** Writes the calendar as xs:dateTime. */
        public XElement addAttribute(final String name, final Calendar value) {
            return addAttribute(name, value == null ? "" : toXmlDateTime(value));
        }

        /** Writes the value's text (the wrapped value for typed strings and longs). */
        public XElement addAttribute(final String name, final Object value) {
            return addAttribute(name, textOf(value));
        }

        /** Writes the value, or the default when the value is null. */
        public XElement addAttribute(final String name, final String value, final String defaultValue) {
            return addAttribute(name, value == null ? defaultValue : value);
        }

        /** Writes the value; the default applies only to absent (null) values, so a primitive is always written. */
        public XElement addAttribute(final String name, final int value, final int defaultValue) {
            return addAttribute(name, value);
        }

        /** Writes the value; the default applies only to absent (null) values, so a primitive is always written. */
        public XElement addAttribute(final String name, final long value, final long defaultValue) {
            return addAttribute(name, value);
        }

        /** Writes the value; the default applies only to absent (null) values, so a primitive is always written. */
        public XElement addAttribute(final String name, final boolean value, final boolean defaultValue) {
            return addAttribute(name, value);
        }

        /** Writes the value, or the default when the value is null. */
        public XElement addAttribute(final String name, final Object value, final Object defaultValue) {
            return addAttribute(name, textOf(value == null ? defaultValue : value));
        }

        /** Writes the values joined by the separator. */
        public XElement addAttribute(final String name, final Collection<?> values, final String separator) {
            // Each item goes through textOf, so null items become empty text, e.g. [1, null, 3]
            // with "," gives "1,,3".
            return addAttribute(name, values == null ? ""
                    : values.stream().map(XmlContentBuilder::textOf).collect(Collectors.joining(separator)));
        }

        /** Writes the attribute prefix:name in the namespace, declaring the prefix if it is not yet bound. */
        public XElement addAttribute(final String prefix, final String namespaceUri, final String name,
                final String value) {
            // The namespace is declared on this element, when unbound, before the attribute that
            // uses its prefix is set.
            if (!isBound(prefix, namespaceUri)) {
                declare(this.element, prefix, namespaceUri);
            }
            this.element.setAttributeNS(namespaceUri, qualify(prefix, name), value == null ? "" : value);
            return this;
        }

        /** Writes the attribute prefix:name in the namespace with the value's text. */
        public XElement addAttribute(final String prefix, final String namespaceUri, final String name,
                final Object value) {
            return addAttribute(prefix, namespaceUri, name, textOf(value));
        }

        @Override
        public String toString() {
            return XmlContent.serialize(this.element, true, true);
        }
    }

    /**
     * The text a value is written as, so that readers parse it back: a typed string's value, a calendar as
     * xs:dateTime, a class by its name (read back with {@code Class.forName}), an enumerated constant by its facet
     * (read back with the enum's {@code getInstance}); anything else by its toString.
     */
    static String textOf(final Object value) {
        // Order matters: UberEnum comes before Enum, so an enum implementing it uses getFacet
        // without reflection; Calendar comes before toString, which is not xs:dateTime.
        if (value == null) {
            return "";
        }
        if (value instanceof StringType) {
            // A typed string holding null is written as "null", not as empty text.
            return String.valueOf(((StringType) value).getValue());
        }
        if (value instanceof Calendar) {
            return toXmlDateTime((Calendar) value);
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        if (value instanceof UberEnum) {
            return ((UberEnum) value).getFacet();
        }
        if (value instanceof Enum) {
            return facetOf((Enum<?>) value);
        }
        return value.toString();
    }

    /** The facet of a Java enum constant that has a public getFacet(); else its toString. */
    private static String facetOf(final Enum<?> value) {
        try {
            // getDeclaringClass gives the enum type even for a constant with its own class body;
            // getMethod finds public methods only, inherited ones included.
            final Method getFacet = value.getDeclaringClass().getMethod("getFacet");
            // A static getFacet cannot give a constant's own facet, so toString is used instead.
            if (Modifier.isStatic(getFacet.getModifiers())) {
                return value.toString();
            }
            // A getFacet that throws, or one that cannot be invoked from here, falls back to
            // toString.
            return String.valueOf(getFacet.invoke(value));
        } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return value.toString();
        }
    }
}
