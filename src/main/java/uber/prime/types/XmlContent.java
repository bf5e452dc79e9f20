package uber.prime.types;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberRuntimeException;

/**
 * An immutable piece of XML text, with helpers to read it as a stream, pretty-print it and look into it.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
public final class XmlContent implements Displayable, UberObject {

    /** Content with no text. */
    public static final XmlContent EMPTY = new XmlContent("");

    /**
     * Bound as the element's text value; with FIELD access this final field is read and set
     * directly rather than through getters.
     */
    @javax.xml.bind.annotation.XmlValue
    private final String content;

    /** For JAXB, which binds the text as the element's value. */
    private XmlContent() {
        // Starts as empty text rather than null, so a bound instance with no value equals EMPTY.
        this("");
    }

    /** The given text (null is kept as null). */
    public XmlContent(final CharSequence content) {
        // A null text counts as empty for isEmpty, getLength, contains and openInputStream, but
        // toString returns it as null.
        this.content = content == null ? null : content.toString();
    }

    /** The same text as the other content. */
    public XmlContent(final XmlContent other) {
        this.content = other == null ? null : other.content;
    }

    /** The XML text of the node (a document or an element), without an XML declaration. */
    public XmlContent(final Node node) {
        this(node, false, true);
    }

    /** The XML text of the node, indented or not, with or without an XML declaration. */
    public XmlContent(final Node node, final boolean indent, final boolean omitXmlDeclaration) {
        this.content = serialize(node, indent, omitXmlDeclaration);
    }

    /** All the text the reader gives; the reader is closed. */
    public XmlContent(final Reader reader) throws IOException {
        this.content = readAll(reader);
    }

    /** All the text of the stream in the given encoding; the stream is closed. */
    public XmlContent(final InputStream input, final CharacterSet characterSet) throws IOException {
        // Closing this InputStreamReader in readAll also closes the caller's stream.
        this(new InputStreamReader(input, characterSet.getCharset()));
    }

    public static XmlContent newInstance(final InputStream input, final CharacterSet characterSet) throws IOException {
        return new XmlContent(input, characterSet);
    }

    public static XmlContent newInstance(final byte[] bytes, final CharacterSet characterSet) throws IOException {
        return new XmlContent(new ByteArrayInputStream(bytes), characterSet);
    }

    private static String readAll(final Reader reader) throws IOException {
        // The try-with-resources closes the reader even when a read fails.
        try (Reader in = reader) {
            final StringBuilder sb = new StringBuilder();
            final char[] buffer = new char[8192];
            int n;
            // read answers -1 only at the end; a count of 0 appends nothing and the loop goes on.
            while ((n = in.read(buffer)) >= 0) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        }
    }

    static String serialize(final Node node, final boolean indent, final boolean omitXmlDeclaration) {
        try {
            // A new Transformer per call, because a Transformer must not be shared between
            // threads.
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
            // Output goes to a Writer, so this only sets the encoding named in the declaration; no
            // bytes are produced here.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (indent) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // The key is namespace-qualified, so a transformer that does not know it ignores
                // it instead of refusing it.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            final StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            // Unchecked; prettyPrint catches it and falls back to the original text.
            throw new UberRuntimeException(e, "Unable to write XML: %s", e.getMessage());
        }
    }

    /** Parses the text as a namespace-aware DOM document. */
    Document toDocument() throws SAXException, IOException {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName is null and getElementsByTagNameNS("*",
            // name) finds nothing.
            factory.setNamespaceAware(true);
            // Secure processing caps entity expansion and similar resource use while parsing.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            // A null text cannot be parsed; prettyPrint and getElementValue check isEmpty before
            // calling this.
            return builder.parse(new InputSource(new StringReader(this.content)));
        } catch (ParserConfigurationException e) {
            throw new UberRuntimeException(e, "%s", e.getMessage());
        }
    }

    public String getContent() {
        return this.content;
    }

    /** True when there is no text. */
    public boolean isEmpty() {
        return this.content == null || this.content.isEmpty();
    }

    public int getLength() {
        return this.content == null ? 0 : this.content.length();
    }

    public char charAt(final int index) {
        return this.content.charAt(index);
    }

    public boolean contains(final CharSequence text) {
        return this.content != null && this.content.contains(text);
    }

    /** A new stream over the UTF-8 bytes of the text. */
    public InputStream openInputStream() {
        // Each call builds a new stream, so callers read independently; null text gives an empty
        // stream.
        return new ByteArrayInputStream(this.content == null ? new byte[0] : this.content.getBytes(StandardCharsets.UTF_8));
    }

    /** Same as {@link #openInputStream()}. */
    public InputStream getInputStream() {
        return openInputStream();
    }

    /** The text re-indented, keeping any XML declaration; text that is not XML is returned as is. */
    public String prettyPrint() {
        return prettyPrint(true, false);
    }

    /**
     * The text re-written, indented or not, with or without an XML declaration; text that is not
     * XML is returned as is.
     */
    public String prettyPrint(final boolean indent, final boolean omitXmlDeclaration) {
        // Null or empty text is handed back unchanged and is never parsed.
        if (isEmpty()) {
            return this.content;
        }
        try {
            final Document document = toDocument();
            if (indent) {
                // Whitespace text from the old layout is dropped first so it does not sit beside
                // the new indentation.
                removeWhitespaceText(document.getDocumentElement());
            }
            return serialize(document, indent, omitXmlDeclaration);
        } catch (SAXException | IOException | UberRuntimeException e) {
            return this.content;
        }
    }

    private static void removeWhitespaceText(final Node node) {
        final NodeList children = node.getChildNodes();
        // Walks backwards because the NodeList is live: removing a child shifts the indices after
        // it.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            final Node child = children.item(i);
            // A whitespace text that is the only child is the element's value (e.g. <a> </a>) and
            // is kept; the length is re-read after every removal.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()
                    && children.getLength() > 1) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespaceText(child);
            }
        }
    }

    /**
     * The text of the first element with the given name, or null when there is none or the text is
     * not XML. With ignoreNamespace the name is matched against the element's local name, whatever
     * its prefix; otherwise against its qualified name.
     */
    public String getElementValue(final String name, final boolean ignoreNamespace) {
        if (isEmpty()) {
            return null;
        }
        try {
            final Document document = toDocument();
            final NodeList nodes = ignoreNamespace
                    ? document.getElementsByTagNameNS("*", name)
                    : document.getElementsByTagName(name);
            // In document order, so the root itself can match; getTextContent joins the text of
            // all descendants.
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
        } catch (SAXException | IOException e) {
            // Text that is not XML answers null, the same as a missing element.
            return null;
        }
    }

    /** The first child element of the root element as content of its own; EMPTY when there is none. */
    public XmlContent extractFirstChild() {
        try {
            // Text, comments and other nodes before the first element are skipped.
            for (Node child = toDocument().getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    return new XmlContent(child);
                }
            }
            return EMPTY;
        } catch (SAXException | IOException e) {
            // Unlike prettyPrint, text that is not XML is an error here.
            throw new UberRuntimeException(e, "Not XML: %s", e.getMessage());
        }
    }

    /** The text wrapped in a CDATA section (a "]]>" inside is split over two sections). */
    public String toCDATA() {
        // Example: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". A null text is written as the
        // word null.
        return "<![CDATA[" + String.valueOf(this.content).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    /** The same document written as JSON (see {@link JsonContent#fromXml(Element)}). */
    public JsonContent asJsonContent() {
        try {
            return JsonContent.fromXml(toDocument().getDocumentElement());
        } catch (SAXException | IOException e) {
            throw new UberRuntimeException(e, "Not XML: %s", e.getMessage());
        }
    }

    @Override
    public String toNaturalString() {
        // A null text shows as "null" here, while toString returns null itself.
        return String.valueOf(this.content);
    }

    @Override
    public String toDisplayable() {
        return String.valueOf(this.content);
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the text exactly: the same XML indented differently is not equal.
        return obj instanceof XmlContent && Objects.equals(this.content, ((XmlContent) obj).content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.content);
    }

    @Override
    public String toString() {
        return this.content;
    }
}
