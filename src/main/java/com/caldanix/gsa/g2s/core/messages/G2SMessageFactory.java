package com.caldanix.gsa.g2s.core.messages;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDom;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uber.prime.types.XmlContent;

/**
 * Reads G2S messages: parses the XML, checks that it is a {@code g2sMessage} in the namespace of the schema
 * version, validates it against the version's XSD when one is installed ({@code g2s/<version>/g2sMessage.xsd}), and
 * gives its commands as {@link G2sMessage}s.
 */
public final class G2SMessageFactory {

    /** The compiled XSD of each installed schema version, by version. */
    private static final Map<String, Schema> SCHEMAS = new ConcurrentHashMap<>();

    private G2SMessageFactory() {
    }

    /** The first command of a G2S message given as text. */
    public static G2sMessage getInstance(final XmlContent content, final G2SSchemaVersion schemaVersion)
            throws G2SMessageValidationException {
        // getInstances throws rather than return an empty list, so get(0) always has an element;
        // later commands of the message are dropped.
        return getInstances(content, schemaVersion).get(0);
    }

    /** The first command of a G2S message given as DOM (a document or its root element); the source names it in errors. */
    public static G2sMessage getInstance(final Node node, final String source, final G2SSchemaVersion schemaVersion)
            throws G2SMessageValidationException {
        return getInstances(node, source, schemaVersion).get(0);
    }

    /** Every command of a G2S message given as text, in document order. */
    public static List<G2sMessage> getInstances(final XmlContent content, final G2SSchemaVersion schemaVersion)
            throws G2SMessageValidationException {
        final Document document;
        try {
            document = G2sDom.parse(content.getContent());
        } catch (final SAXException | IOException e) {
            // Parse failures name the source "xml-content" and keep the parser's exception as
            // cause.
            throw new G2SMessageValidationException("xml-content", G2sMessageExplainationErrors.NOT_XML.getExplanation(), e,
                    null);
        }
        return getInstances(document, "xml-content", schemaVersion);
    }

    /** Every command of a G2S message given as DOM, in document order. */
    public static List<G2sMessage> getInstances(final Node node, final String source, final G2SSchemaVersion schemaVersion)
            throws G2SMessageValidationException {
        // For an element, its owning document is used, so the whole document is checked, not only
        // the subtree under the node.
        final Document document = (node instanceof Document) ? (Document) node : node.getOwnerDocument();
        final Element root = document.getDocumentElement();
        // Checked before the equality test below, which would otherwise fail on a null namespace.
        if (root.getNamespaceURI() == null) {
            throw new G2SMessageValidationException(source, G2sMessageExplainationErrors.NO_NAMESPACE.getExplanation());
        }
        if (!root.getNamespaceURI().equals(schemaVersion.getNamespaceURI())) {
            throw new G2SMessageValidationException(source, G2sMessageExplainationErrors.WRONG_NAMESPACE.getExplanation()
                    + " Found " + root.getNamespaceURI() + ", expected " + schemaVersion.getNamespaceURI());
        }
        // The namespace checks come first, so a message of another schema version reports the
        // mismatch rather than a list of schema errors.
        validate(document, source, schemaVersion);
        try {
            final List<G2sMessage> messages = G2sMessageImpl.split(schemaVersion, document);
            if (messages.isEmpty()) {
                throw new G2SMessageValidationException(source, "The g2sBody holds no class element.");
            }
            return messages;
        } catch (final G2SMessageValidationException e) {
            throw new G2SMessageValidationException(source, G2sMessageExplainationErrors.SCHEMA_VIOLATION.getExplanation()
                    + " " + e.getMessage(), e, null);
        }
    }

    /** Validates the document against the version's XSD; a version without one is not validated. */
    private static void validate(final Document document, final String source, final G2SSchemaVersion schemaVersion)
            throws G2SMessageValidationException {
        final Schema schema = schemaOf(schemaVersion);
        if (schema == null) {
            return;
        }
        // Errors are collected instead of thrown, so one pass reports all of them.
        final List<SAXParseException> errors = new ArrayList<>();
        // The Schema is shared through the cache, but a Validator may not be shared between
        // threads, so each call makes its own.
        final Validator validator = schema.newValidator();
        validator.setErrorHandler(new ErrorHandler() {
            @Override
            public void error(final SAXParseException e) {
                errors.add(e);
            }

            @Override
            public void fatalError(final SAXParseException e) {
                errors.add(e);
            }

            @Override
            public void warning(final SAXParseException e) {
                // warnings do not fail a message
            }
        });
        try {
            validator.validate(new DOMSource(document));
        } catch (final SAXException | IOException e) {
            // The errors collected before the validator gave up go with the exception.
            throw new G2SMessageValidationException(source, G2sMessageExplainationErrors.SCHEMA_VIOLATION.getExplanation(), e,
                    errors);
        }
        if (!errors.isEmpty()) {
            throw new G2SMessageValidationException(source, G2sMessageExplainationErrors.SCHEMA_VIOLATION.getExplanation(),
                    null, errors);
        }
    }

    private static Schema schemaOf(final G2SSchemaVersion schemaVersion) {
        final URL url = schemaVersion.getSchemaURL();
        if (url == null) {
            return null;
        }
        // Compiled once per version string; if compiling fails nothing is stored, and the next
        // call tries again.
        return SCHEMAS.computeIfAbsent(schemaVersion.getSchemaVersionAsString(), version -> {
            try {
                final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                return factory.newSchema(url);
            } catch (final SAXException e) {
                throw new IllegalStateException("The schema " + url + " cannot be read", e);
            }
        });
    }
}
