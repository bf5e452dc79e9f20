package com.caldanix.gsa.g2s.core.types;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

/**
 * The descriptive metadata of a configuration file (name, author, description, dates, version, G2S protocol
 * version, read-only flag, config XSD) as its {@code <metadata>} element holds it, together with where the file
 * lives. Built from a SAX {@link MetadataHandlerSkeleton}, from the metadata element of a parsed file, or in code
 * for a new file; written back by {@link #createRootElement(XmlContentBuilder.XElement)}.
 */
public abstract class GenericMetadataSkeleton {

    /** Thrown when the metadata is not good enough to read the file it describes. */
    public static class BaseMetadataException extends UberException {

        private static final long serialVersionUID = 1L;

        public BaseMetadataException(final String format, final Object... args) {
            super(format, args);
        }
    }

    /**
     * Null when the file name is absolute or not yet known.
     */
    private String directory;

    @JaxbElementAttributeAnnotation(name = "file-name")
    private String fileName;

    /**
     * Null when the file name is relative and no directory is known.
     */
    private String absoluteFileName;

    @JaxbElementAttributeAnnotation(name = "name")
    private String name;

    @JaxbElementAttributeAnnotation(name = "author")
    private String author = "";

    @JaxbElementAttributeAnnotation(name = "summary")
    private String summary = "";

    @JaxbElementAttributeAnnotation(name = "description")
    private String description = "";

    @JaxbElementAttributeAnnotation(name = "create-date")
    private Calendar createDate;

    @JaxbElementAttributeAnnotation(name = "last-modified-date")
    private Calendar lastModifiedDate;

    @JaxbElementAttributeAnnotation(name = "version")
    private String version = "";

    @JaxbElementAttributeAnnotation(name = "read-only")
    private boolean readOnly;

    private String serialNumber = "";
    private String configXsd = "";
    /**
     * Metadata given no version is written for the default schema version.
     */
    private G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
    private Element documentRoot;

    /** Empty metadata, filled in by its owner (or by the annotation-driven reader). */
    protected GenericMetadataSkeleton() {
        // New metadata is created and last modified now; the last-modified date is built from the
        // create date.
        this.createDate = DateUtil.newInstance();
        this.lastModifiedDate = DateUtil.newInstance(this.createDate);
    }

    /** The metadata a SAX handler gathered from a file. */
    protected GenericMetadataSkeleton(final MetadataHandlerSkeleton mh) {
        this.directory = mh.directory();
        this.fileName = mh.fileName();
        this.absoluteFileName = mh.getName();
        this.name = mh.metadataName();
        this.author = mh.author();
        this.summary = mh.summary();
        this.description = mh.description();
        // Missing dates become the zero calendar, so no date read through the handler is null.
        this.createDate = orZero(mh.createDate());
        this.lastModifiedDate = orZero(mh.lastModifiedDate());
        this.version = mh.version();
        this.readOnly = mh.readOnly();
        this.serialNumber = mh.serialNumber();
        this.configXsd = mh.getConfigXsd();
        this.schemaVersion = mh.getSchemaVersion();
        // Without a document the root stays null, which validateMetadata refuses.
        this.documentRoot = (mh.document() == null) ? null : mh.document().getDocumentElement();
    }

    /**
     * The metadata of a file read from its {@code <metadata>} element.
     *
     * @param fileName         the file (absolute, or relative to the component directory)
     * @param root             the metadata element
     * @param defaultConfigXsd the XSD used when the element names none
     */
    protected GenericMetadataSkeleton(final String fileName, final Element root, final String defaultConfigXsd) {
        this(null, fileName, root, defaultConfigXsd);
    }

    /** As above, with the directory the file name is relative to. */
    protected GenericMetadataSkeleton(final String directory, final String fileName, final Element root,
            final String defaultConfigXsd) {
        this.directory = directory;
        this.fileName = fileName;
        this.absoluteFileName = absoluteOf(directory, fileName);
        // Without a name element the file name is used as the name.
        this.name = getElementValue(root, "name", fileName);
        this.author = getElementValue(root, "author", "");
        this.summary = getElementValue(root, "summary", "");
        this.description = getElementValue(root, "description", "");
        // A null result from the parse becomes the zero calendar.
        this.createDate = orZero(DateUtil.parseXMLSilent(getElementValue(root, "create-date", ""), null));
        this.lastModifiedDate = orZero(DateUtil.parseXMLSilent(getElementValue(root, "last-modified-date", ""), null));
        this.version = getElementValue(root, "version", "");
        // Only "true", in any case, reads as true; any other text reads as false.
        this.readOnly = getElementValue(root, "read-only", false);
        this.serialNumber = getElementValue(root, "serial-number", "");
        // A present but empty config-xsd element gives "", not the default.
        this.configXsd = getElementValue(root, "config-xsd", (defaultConfigXsd == null) ? "" : defaultConfigXsd);
        this.schemaVersion = G2SSchemaVersion.getInstance(getElementValue(root, "g2s-protocol-version", null));
        // The root of the whole document, not the metadata element passed in.
        this.documentRoot = root.getOwnerDocument().getDocumentElement();
    }

    /** New metadata for a file made in code. */
    protected GenericMetadataSkeleton(final String fileName, final String name, final String configXsd,
            final G2SSchemaVersion schemaVersion) {
        this(null, fileName, name, configXsd, schemaVersion);
    }

    /** New metadata for a file made in code, in that directory. */
    protected GenericMetadataSkeleton(final String directory, final String fileName, final String name,
            final String configXsd, final G2SSchemaVersion schemaVersion) {
        // Sets both dates to now before the fields below are filled.
        this();
        this.directory = directory;
        this.fileName = fileName;
        // Without a directory the absolute name stays null even for an absolute file name, unlike
        // the element-reading constructors.
        this.absoluteFileName = (directory == null) ? null : absoluteOf(directory, fileName);
        this.name = name;
        this.configXsd = (configXsd == null) ? "" : configXsd;
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
    }

    /** The trimmed text of the named child element, or the default when there is no such child. */
    public static String getElementValue(final Element root, final String elementName, final String defaultValue) {
        final Element element = W3CUtils.getChild(root, elementName);
        // A present but empty child gives "", not the default.
        return (element == null) ? defaultValue : getTextContent(element);
    }

    /** The named child element read as a boolean, or the default when there is no such child. */
    public static boolean getElementValue(final Element root, final String elementName, final boolean defaultValue) {
        final Element element = W3CUtils.getChild(root, elementName);
        // Any text other than "true" (any case) gives false, even when the default is true.
        return (element == null) ? defaultValue : Boolean.parseBoolean(getTextContent(element));
    }

    /** The trimmed texts of the child elements of the named element (empty when there is no such element). */
    public static Set<String> getElementValue(final Element root, final String elementName) {
        // Keeps document order and drops duplicate texts.
        final Set<String> result = new LinkedHashSet<>();
        final Element element = W3CUtils.getChild(root, elementName);
        if (element != null) {
            for (final Element child : W3CUtils.toElementIterator(element)) {
                result.add(getTextContent(child));
            }
        }
        return result;
    }

    /** The trimmed text of an element ("" for none). */
    public static String getTextContent(final Element element) {
        final String text = W3CUtils.getTextContent(element);
        // Null text becomes "", so callers never see null.
        return (text == null) ? "" : text.trim();
    }

    public String getAbsoluteFileName() {
        return this.absoluteFileName;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getConfigXsd() {
        return this.configXsd;
    }

    public Calendar getCreateDate() {
        return this.createDate;
    }

    public String getDescription() {
        return this.description;
    }

    /** The root element of the whole file this metadata was read from (null for metadata made in code). */
    public Element getDocumentRoot() {
        return this.documentRoot;
    }

    public String getFileName() {
        return this.fileName;
    }

    public Calendar getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public String getName() {
        return this.name;
    }

    /** The schema's name and vendor, e.g. "G2S (GSA)". */
    public String getSchemaType() {
        return this.schemaVersion.getSchemaName() + " (" + this.schemaVersion.getVendor() + ")";
    }

    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /** The G2S protocol version number, e.g. "1.0.3". */
    public String getSchemaVersionNumber() {
        return this.schemaVersion.getSchemaVersionAsString();
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setAbsoluteFileName(final String absoluteFileName) {
        this.absoluteFileName = absoluteFileName;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public void setCreateDate(final Calendar createDate) {
        this.createDate = createDate;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /** Marks the metadata as modified now. */
    public void setLastModifiedDate() {
        this.lastModifiedDate = DateUtil.newInstance();
    }

    public void setLastModifiedDate(final Calendar lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Sets the schema version the file is written for; null keeps the default version. */
    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        // Null falls back to the default, so getSchemaType and createRootElement always have a
        // version.
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    /** Writes the metadata element into the file's root; subclasses add their own fields to it. */
    public void toXml(final XmlContentBuilder.XElement root) {
        createRootElement(root);
    }

    /**
     * Adds the {@code <metadata>} element with the common fields to the root and returns it, so a subclass can
     * append its own fields.
     */
    protected XmlContentBuilder.XElement createRootElement(final XmlContentBuilder.XElement root) {
        // Null text fields are written as empty elements and null dates as the zero calendar, so
        // every element except serial-number is always written.
        final XmlContentBuilder.XElement metadata = root.addElement("metadata");
        metadata.addElementWithContent("name", nullToEmpty(this.name));
        metadata.addElementWithContent("author", nullToEmpty(this.author));
        metadata.addElementWithContent("summary", nullToEmpty(this.summary));
        metadata.addElementWithContent("description", nullToEmpty(this.description));
        metadata.addElementWithContent("create-date", DateUtil.formatXML(orZero(this.createDate)));
        metadata.addElementWithContent("last-modified-date", DateUtil.formatXML(orZero(this.lastModifiedDate)));
        metadata.addElementWithContent("version", nullToEmpty(this.version));
        metadata.addElementWithContent("g2s-protocol-version", this.schemaVersion.getSchemaVersionAsString());
        metadata.addElementWithContent("read-only", this.readOnly);
        metadata.addElementWithContent("config-xsd", nullToEmpty(this.configXsd));
        // serial-number is written only when set; reading a file without it gives "".
        if (this.serialNumber != null && !this.serialNumber.isEmpty()) {
            metadata.addElementWithContent("serial-number", this.serialNumber);
        }
        return metadata;
    }

    /**
     * Checks that the file this metadata describes can be read: it must have been read from a file (so its
     * document is at hand) and carry a file name.
     */
    protected void validateMetadata() throws BaseMetadataException {
        // The file name is checked before the document, so metadata lacking both reports the
        // missing name.
        if (this.fileName == null || this.fileName.isEmpty()) {
            throw new BaseMetadataException("The metadata '%s' has no file name", this.name);
        }
        if (this.documentRoot == null) {
            throw new BaseMetadataException("The metadata of %s was not read from a file; there is nothing to read",
                    this.fileName);
        }
    }

    private static String absoluteOf(final String directory, final String fileName) {
        if (fileName == null) {
            return null;
        }
        final File file = new File(fileName);
        // An absolute file name wins over the directory.
        if (file.isAbsolute()) {
            return file.getPath();
        }
        // A relative name needs a directory, e.g. "/cfg" and "a.xml" give /cfg/a.xml with the
        // platform separator. Without a directory the result is null.
        return (directory == null) ? null : new File(directory, fileName).getPath();
    }

    private static String nullToEmpty(final String text) {
        return (text == null) ? "" : text;
    }

    private static Calendar orZero(final Calendar calendar) {
        // Missing dates become the zero calendar so createRootElement always has a date to format.
        return (calendar == null) ? DateUtil.newInstance(DateUtil.ZERO_CALENDAR) : calendar;
    }
}
