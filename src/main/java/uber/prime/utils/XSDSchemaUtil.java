package uber.prime.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.validation.ValidatorHandler;

import org.w3c.dom.Node;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;

/**
 * XML Schema (XSD) loading and validation. Schemas are found by file name on the class path and cached.
 */
public final class XSDSchemaUtil {

    /**
     * Keyed by the name passed to getSchema; entries are never removed, so each schema is loaded
     * at most once per successful call path.
     */
    private static final Map<String, UberSchema> CACHE = new ConcurrentHashMap<>();

    private XSDSchemaUtil() {
    }

    /** Thrown when a schema cannot be found or loaded. */
    public static class XSDSchemaUtilsException extends Exception {
        private static final long serialVersionUID = 1L;

        public XSDSchemaUtilsException(final String message) {
            super(message);
        }

        public XSDSchemaUtilsException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /** Thrown when a document does not validate; holds every problem found. */
    public static class RBGMessageValidationException extends Exception {
        private static final long serialVersionUID = 1L;
        private final List<Exception> errors;

        public RBGMessageValidationException(final String message, final Collection<? extends Exception> errors) {
            // Only the first error's message is appended. With null or no errors the message is
            // left as given.
            super(message + (errors == null || errors.isEmpty() ? "" : ": " + errors.iterator().next().getMessage()));
            // The list is copied, and null becomes an empty list, so getErrors never returns null.
            this.errors = errors == null ? new ArrayList<>() : new ArrayList<>(errors);
        }

        public List<Exception> getErrors() {
            return new ArrayList<>(errors);
        }
    }

    /** A schema factory for W3C XML Schema that can use a resource resolver for includes. */
    public static class UberSchemaFactoryImpl {
        private final SchemaFactory factory;

        public UberSchemaFactoryImpl(final LSResourceResolver resolver) {
            this.factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // With a null resolver the factory keeps its default resolution of includes and
            // imports.
            if (resolver != null) {
                this.factory.setResourceResolver(resolver);
            }
        }

        public Schema newSchema(final Source source) throws SAXException {
            return factory.newSchema(source);
        }

        public Schema newSchema(final Source[] sources) throws SAXException {
            return factory.newSchema(sources);
        }

        public Schema newSchema(final File file) throws SAXException {
            return factory.newSchema(file);
        }
    }

    /** A loaded schema (usable as a javax Schema) that validates documents and reports all problems at once. */
    public static class UberSchema extends Schema {
        private final String name;
        private final Schema schema;

        public UberSchema(final String name, final Schema schema) {
            this.name = name;
            this.schema = schema;
        }

        @Override
        public Validator newValidator() {
            return schema.newValidator();
        }

        @Override
        public ValidatorHandler newValidatorHandler() {
            return schema.newValidatorHandler();
        }

        public Schema getSchema() {
            return schema;
        }

        /** Validates the node (document or element); throws with every problem found. */
        public void validateDocument(final Node node, final String documentName) throws RBGMessageValidationException {
            // A new Validator for each call, since a javax Validator is not thread-safe, while the
            // shared Schema is.
            final Validator validator = schema.newValidator();
            final SAXUtil.SaxRecordingErrorHandler errorHandler = new SAXUtil.SaxRecordingErrorHandler();
            validator.setErrorHandler(errorHandler);
            try {
                validator.validate(new DOMSource(node, documentName));
            } catch (SAXException | IOException e) {
                // When the handler has recorded problems, the exception is dropped and those
                // problems are reported below. Only when nothing was recorded does the exception
                // become the single error.
                if (errorHandler.isEmpty()) {
                    final List<Exception> errors = new ArrayList<>();
                    errors.add(e);
                    throw new RBGMessageValidationException(documentName + " is not valid against " + name, errors);
                }
            }
            // Problems recorded without any exception being thrown still fail validation.
            if (!errorHandler.isEmpty()) {
                throw new RBGMessageValidationException(documentName + " is not valid against " + name,
                        errorHandler.getErrors());
            }
        }
    }

    public static UberSchemaFactoryImpl newSchemaFactory() {
        return new UberSchemaFactoryImpl(new SAXUtil.ClassPathResourceResolver(false, null));
    }

    public static UberSchemaFactoryImpl newSchemaFactory(final LSResourceResolver resolver) {
        return new UberSchemaFactoryImpl(resolver);
    }

    /** The schema of that file name on the class path (cached). */
    public static UberSchema getSchema(final String xsdName) throws XSDSchemaUtilsException {
        final UberSchema cached = CACHE.get(xsdName);
        if (cached != null) {
            return cached;
        }
        // Only a miss in the cache reaches the class path lookup.
        final File file = ClassPathUtil.findFileOnClassPath(xsdName);
        if (file == null) {
            throw new XSDSchemaUtilsException("Schema " + xsdName + " is not on the class path");
        }
        try {
            // The schema file's directory is handed to the resolver, or null when the path has no
            // parent.
            final File dir = file.getAbsoluteFile().getParentFile();
            final UberSchemaFactoryImpl factory = newSchemaFactory(
                    new SAXUtil.ClassPathResourceResolver(false, dir == null ? null : dir.getPath()));
            // The name is kept for the "is not valid against" messages.
            final UberSchema schema = new UberSchema(xsdName, factory.newSchema(new StreamSource(file)));
            // Only successfully loaded schemas are cached, so a load failure is tried again on the
            // next call.
            CACHE.put(xsdName, schema);
            return schema;
        } catch (SAXException e) {
            throw new XSDSchemaUtilsException("Cannot load schema " + xsdName + ": " + e.getMessage(), e);
        }
    }
}
