package uber.prime.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX helpers: a namespace-aware parser factory, error handlers that record or print problems, and
 * resource resolvers that find schema includes on the class path or under a root directory.
 */
public final class SAXUtil {

    private SAXUtil() {
    }

    /** A namespace-aware, non-validating SAX parser factory. */
    public static SAXParserFactory newFactory() {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        try {
            // Do not resolve external entities or external DTDs.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IllegalStateException("Cannot create an XML parser", e);
        }
        return factory;
    }

    /** A DefaultHandler that collects the character data of the current element. */
    public static class SaxDefaultHandler extends DefaultHandler {
        private final StringBuilder text = new StringBuilder();

        @Override
        public void characters(final char[] ch, final int start, final int length) throws SAXException {
            text.append(ch, start, length);
        }

        /** The characters collected since the last clear, trimmed. */
        protected String getText() {
            return text.toString().trim();
        }

        protected void clearText() {
            text.setLength(0);
        }
    }

    /** Records warnings, errors and fatal errors instead of stopping at the first. */
    public static class SaxRecordingErrorHandler implements ErrorHandler {
        private final List<Exception> errors = new ArrayList<>();

        @Override
        public synchronized void warning(final SAXParseException e) {
            // warnings are not errors
        }

        @Override
        public synchronized void error(final SAXParseException e) {
            errors.add(e);
        }

        @Override
        public synchronized void fatalError(final SAXParseException e) {
            errors.add(e);
        }

        public synchronized List<Exception> getErrors() {
            return new ArrayList<>(errors);
        }

        public synchronized boolean isEmpty() {
            return errors.isEmpty();
        }

        public synchronized void clear() {
            errors.clear();
        }
    }

    /** Prints problems to standard error; fatal errors are thrown. */
    public static class SaxStderrErrorHandler implements ErrorHandler {
        @Override
        public void warning(final SAXParseException e) {
            System.err.println("Warning: " + describe(e));
        }

        @Override
        public void error(final SAXParseException e) {
            System.err.println("Error: " + describe(e));
        }

        @Override
        public void fatalError(final SAXParseException e) throws SAXException {
            System.err.println("Fatal: " + describe(e));
            throw e;
        }

        private static String describe(final SAXParseException e) {
            return e.getSystemId() + " line " + e.getLineNumber() + ": " + e.getMessage();
        }
    }

    /** Resolves schema includes and imports by their file name, first on the class path, then in a directory. */
    public static class ClassPathResourceResolver implements LSResourceResolver {
        private final boolean verbose;
        private final String secondaryPath;

        public ClassPathResourceResolver(final boolean verbose, final String secondaryPath) {
            this.verbose = verbose;
            this.secondaryPath = secondaryPath;
        }

        @Override
        public LSInput resolveResource(final String type, final String namespaceURI, final String publicId,
                final String systemId, final String baseURI) {
            if (systemId == null) {
                return null;
            }
            final String name = new File(systemId).getName();
            File file = ClassPathUtil.findFileOnClassPath(name);
            if (file == null && secondaryPath != null) {
                final File candidate = new File(secondaryPath, name);
                file = candidate.exists() ? candidate : null;
            }
            if (verbose) {
                System.err.println("Resolving " + systemId + " -> " + file);
            }
            return file == null ? null : new FileInput(file, publicId);
        }
    }

    /** Resolves schema includes and imports relative to a root directory. */
    public static class RootPathResourceResolver implements LSResourceResolver {
        private final String rootPath;

        public RootPathResourceResolver(final String rootPath) {
            this.rootPath = rootPath;
        }

        @Override
        public LSInput resolveResource(final String type, final String namespaceURI, final String publicId,
                final String systemId, final String baseURI) {
            if (systemId == null) {
                return null;
            }
            File file = new File(rootPath, systemId);
            if (!file.exists()) {
                file = new File(rootPath, new File(systemId).getName());
            }
            return file.exists() ? new FileInput(file, publicId) : null;
        }
    }

    /** An LSInput reading a file. */
    private static final class FileInput implements LSInput {
        private final File file;
        private String publicId;
        private String systemId;
        private String baseURI;

        FileInput(final File file, final String publicId) {
            this.file = file;
            this.publicId = publicId;
            this.systemId = file.toURI().toString();
        }

        @Override
        public Reader getCharacterStream() {
            return null;
        }

        @Override
        public void setCharacterStream(final Reader characterStream) {
            // read from the file only
        }

        @Override
        public InputStream getByteStream() {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        @Override
        public void setByteStream(final InputStream byteStream) {
            // read from the file only
        }

        @Override
        public String getStringData() {
            return null;
        }

        @Override
        public void setStringData(final String stringData) {
            // read from the file only
        }

        @Override
        public String getSystemId() {
            return systemId;
        }

        @Override
        public void setSystemId(final String systemId) {
            this.systemId = systemId;
        }

        @Override
        public String getPublicId() {
            return publicId;
        }

        @Override
        public void setPublicId(final String publicId) {
            this.publicId = publicId;
        }

        @Override
        public String getBaseURI() {
            return baseURI;
        }

        @Override
        public void setBaseURI(final String baseURI) {
            this.baseURI = baseURI;
        }

        @Override
        public String getEncoding() {
            return null;
        }

        @Override
        public void setEncoding(final String encoding) {
            // detected from the file
        }

        @Override
        public boolean getCertifiedText() {
            return false;
        }

        @Override
        public void setCertifiedText(final boolean certifiedText) {
            // not used
        }
    }
}
