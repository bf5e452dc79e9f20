package com.caldanix.gsa.g2s.core.types;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Base of a configuration file made of a {@code <metadata>} block and a body: checks a parsed file's root
 * element (and its XSD, when the XSD is on the class path) and writes the file back as the metadata followed by
 * the body the subclass appends.
 *
 * @param <M> the metadata type
 */
public abstract class MetadataBasedType<M extends GenericMetadataSkeleton> extends LoggerProvider {

    /** Thrown when a file is not a valid file of this type or cannot be written. */
    public static class MetadataBaseTypeException extends UberException {

        private static final long serialVersionUID = 1L;

        public MetadataBaseTypeException(final String format, final Object... args) {
            super(format, args);
        }

        public MetadataBaseTypeException(final Throwable cause, final String format, final Object... args) {
            super(cause, format, args);
        }
    }

    private final String xsdConfigFile;
    private final String namespacePrefix;
    private final String namespaceUri;
    private final String rootElementName;

    /**
     * @param type            the concrete class (names the logger)
     * @param xsdConfigFile   the XSD of the file type, looked up on the class path
     * @param loggerPrefix    the short tag of the file type in log output
     * @param namespacePrefix the prefix of the file type's namespace
     * @param namespaceUri    the file type's namespace
     * @param rootElementName the root element of the file type
     */
    protected MetadataBasedType(final Class<?> type, final String xsdConfigFile, final String loggerPrefix,
            final String namespacePrefix, final String namespaceUri, final String rootElementName) {
        super(type, loggerPrefix);
        this.xsdConfigFile = xsdConfigFile;
        this.namespacePrefix = namespacePrefix;
        this.namespaceUri = namespaceUri;
        this.rootElementName = rootElementName;
    }

    /** As above, logging to the given logger. */
    protected MetadataBasedType(final ModernLogger logger, final String xsdConfigFile, final String namespacePrefix,
            final String namespaceUri, final String rootElementName) {
        super(logger);
        this.xsdConfigFile = xsdConfigFile;
        this.namespacePrefix = namespacePrefix;
        this.namespaceUri = namespaceUri;
        this.rootElementName = rootElementName;
    }

    public abstract M getMetadata();

    /**
     * Writes the file: the root element in the file type's namespace, the metadata, then the body. The metadata
     * is stamped as modified now.
     */
    public void saveAs(final String fileName) throws MetadataBaseTypeException {
        final M metadata = getMetadata();
        // This is checked before any XML is built or anything is touched on disk.
        if (metadata == null) {
            throw new MetadataBaseTypeException("%s has no metadata; it cannot be saved", getClass().getSimpleName());
        }
        // The date is stamped before serializing, so the file carries the save time. The in-memory
        // metadata keeps the new date even if the write below fails.
        metadata.setLastModifiedDate();
        final XmlContentBuilder builder = new XmlContentBuilder();
        // The namespace is the default one, so the children stay unprefixed for the SAX metadata readers.
        final XmlContentBuilder.XElement root = builder.createRoot("", this.namespaceUri, this.rootElementName);
        // The metadata block must come before the body, which is why the body is appended second.
        metadata.toXml(root);
        appendBodyContent(root);
        final File file = new File(fileName);
        // getAbsoluteFile makes a bare file name resolve to the working directory. getParentFile
        // on the plain name would be null there.
        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            FileUtil.mkdir(parent);
        }
        try {
            FileUtil.writeToDisk(file, builder.build());
        } catch (FileUtil.FileUtilException e) {
            // The write failure is rethrown with the file name, and the cause is kept.
            throw new MetadataBaseTypeException(e, "Unable to write %s: %s", fileName, e.getMessage());
        }
        debugf("Saved %s (%s:%s)", fileName, this.namespacePrefix, this.rootElementName);
    }

    /** Appends the body of the file after the metadata. */
    protected abstract void appendBodyContent(XmlContentBuilder.XElement root);

    /**
     * Checks a parsed file: its root must be this type's root element and, when the type's XSD is on the class
     * path, the document must be valid against it.
     */
    protected void validate(final File file, final Element root) throws MetadataBaseTypeException {
        // A parser without namespace awareness leaves getLocalName null, and the node name is used
        // instead. A prefixed root such as "x:root" then does not match.
        final String localName = (root.getLocalName() == null) ? root.getNodeName() : root.getLocalName();
        if (!this.rootElementName.equals(localName)) {
            throw new MetadataBaseTypeException("%s: expected root element <%s> but found <%s>", file,
                    this.rootElementName, localName);
        }
        // A missing, empty or unlocatable XSD is not an error: the file is accepted on its root
        // element alone.
        if (this.xsdConfigFile == null || this.xsdConfigFile.isEmpty()
                || ClassPathUtil.findFileOnClassPath(this.xsdConfigFile) == null) {
            debugf("%s is not on the class path; %s is checked by its root element only", this.xsdConfigFile, file);
            return;
        }
        try {
            // A schema that cannot be loaded and a document that does not validate both become a
            // MetadataBaseTypeException carrying the cause.
            XSDSchemaUtil.getSchema(this.xsdConfigFile).validateDocument(root, file.getName());
        } catch (XSDSchemaUtil.XSDSchemaUtilsException | XSDSchemaUtil.RBGMessageValidationException e) {
            throw new MetadataBaseTypeException(e, "%s is not valid against %s: %s", file, this.xsdConfigFile,
                    e.getMessage());
        }
    }
}
