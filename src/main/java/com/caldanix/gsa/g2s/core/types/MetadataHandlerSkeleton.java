package com.caldanix.gsa.g2s.core.types;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import uber.prime.utils.DateUtil;

/**
 * SAX handler base for reading the {@code <metadata>} block of a configuration file. Subclasses run their own
 * state machine and hand each closing element's base state to {@link #update(BaseState)}, which stores the
 * text gathered since the last {@link #resetBuffer()} in the matching metadata field.
 */
public abstract class MetadataHandlerSkeleton extends DefaultHandler {

    /**
     * The states the subclasses' state machines map onto. {@code CUSTOM_EXTENSION} marks a subclass's own field,
     * which {@link #update(BaseState)} leaves alone.
     */
    public enum BaseState {
        BASE_AT_TOP,
        BASE_LOOKING_FOR_METADATA,
        BASE_INSIDE_METADATA,
        BASE_IN_NAME,
        BASE_IN_AUTHOR,
        BASE_IN_SUMMARY,
        BASE_IN_DESCRIPTION,
        BASE_IN_CREATE_DATE,
        BASE_IN_LAST_MODIFIED_DATE,
        BASE_IN_VERSION,
        BASE_IN_G2S_PROTOCOL_VERSION,
        BASE_IN_READ_ONLY,
        BASE_IN_CONFIG_XSD,
        BASE_IN_SERIAL_NUMBER,
        BASE_IN_UNIQUE_ID,
        BASE_IN_NEXT_ACTIVE_FILE,
        BASE_IN_NEXT_ACTIVE_ID,
        BASE_DONE,
        BASE_ERROR,
        CUSTOM_EXTENSION
    }

    private final String directory;
    private final String fileName;
    private final Document document;
    private final String name;
    private final String rootElementName;
    /**
     * One buffer serves every element. The subclass must reset it when an element starts, or text
     * from earlier elements ends up in the next value.
     */
    private final StringBuilder buffer = new StringBuilder();

    private String configXsd;
    /**
     * The default stays in place until the file names a protocol version.
     */
    private G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
    /**
     * Left null, unlike the other strings, to tell "no name element" from an empty one (see
     * metadataName).
     */
    private String metadataName;
    private String author = "";
    private String summary = "";
    private String description = "";
    /**
     * Both dates stay null when the file has no such element.
     */
    private Calendar createDate;
    private Calendar lastModifiedDate;
    private String version = "";
    private boolean readOnly;
    private String serialNumber = "";
    private String uniqueId = "";
    private String nextActiveFile = "";
    private String nextActiveId = "";

    /**
     * @param fileName        the file as the caller names it (often relative to its directory)
     * @param document        the parsed document, kept for the metadata object
     * @param name            the file's full name, used as its absolute file name and in log messages
     * @param configXsd       the XSD used when the file names none
     * @param rootElementName the expected root element
     */
    protected MetadataHandlerSkeleton(final String fileName, final Document document, final String name,
            final String configXsd, final String rootElementName) {
        this(null, fileName, document, name, configXsd, rootElementName);
    }

    /** As above, with the directory the file name is relative to. */
    protected MetadataHandlerSkeleton(final String directory, final String fileName, final Document document,
            final String name, final String configXsd, final String rootElementName) {
        this.directory = directory;
        this.fileName = fileName;
        this.document = document;
        this.name = name;
        // A null default XSD is stored as empty. A configXsd element in the file replaces it.
        this.configXsd = (configXsd == null) ? "" : configXsd;
        this.rootElementName = rootElementName;
    }

    /** True when the file held acceptable metadata. */
    public abstract boolean isOk();

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        // SAX may deliver one element's text in several calls, so each piece is appended rather
        // than stored.
        this.buffer.append(ch, start, length);
    }

    /** The XSD the file names, or the default given at construction. */
    public String getConfigXsd() {
        return this.configXsd;
    }

    /** The file's full name as given at construction. */
    public String getName() {
        return this.name;
    }

    /** The file's G2S protocol version (the default until the file names one). */
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    @Override
    public String toString() {
        return "fileName=" + this.fileName + ", name=" + this.name + ", description=" + this.description
                + ", schemaVersion=" + this.schemaVersion + ", configXsd=" + this.configXsd + ", uniqueId=" + this.uniqueId
                + ", nextActiveFile=" + this.nextActiveFile + ", nextActiveId=" + this.nextActiveId;
    }

    /** The text gathered since the last {@link #resetBuffer()}. */
    protected String getBuffer() {
        return this.buffer.toString();
    }

    protected String getRootElementName() {
        return this.rootElementName;
    }

    /** Starts gathering the text of a new element. */
    protected void resetBuffer() {
        // setLength(0) empties the buffer but keeps its capacity for the next element.
        this.buffer.setLength(0);
    }

    protected void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * Stores the gathered text in the field of this base state.
     *
     * @return true when the state was a metadata field (the element is consumed), false for any other state
     */
    protected boolean update(final BaseState state) {
        // The text is trimmed, so the indentation around a value is dropped. An empty element
        // yields "".
        final String text = getBuffer().trim();
        switch (state) {
            case BASE_IN_NAME:
                this.metadataName = text;
                return true;
            case BASE_IN_AUTHOR:
                this.author = text;
                return true;
            case BASE_IN_SUMMARY:
                this.summary = text;
                return true;
            case BASE_IN_DESCRIPTION:
                this.description = text;
                return true;
            case BASE_IN_CREATE_DATE:
                this.createDate = DateUtil.parseXMLSilent(text, null);
                return true;
            case BASE_IN_LAST_MODIFIED_DATE:
                this.lastModifiedDate = DateUtil.parseXMLSilent(text, null);
                return true;
            case BASE_IN_VERSION:
                this.version = text;
                return true;
            case BASE_IN_G2S_PROTOCOL_VERSION:
                this.schemaVersion = G2SSchemaVersion.getInstance(text);
                return true;
            case BASE_IN_READ_ONLY:
                // parseBoolean is true only for "true" in any case. Anything else, including "1"
                // or "yes", is false.
                this.readOnly = Boolean.parseBoolean(text);
                return true;
            case BASE_IN_CONFIG_XSD:
                this.configXsd = text;
                return true;
            case BASE_IN_SERIAL_NUMBER:
                this.serialNumber = text;
                return true;
            case BASE_IN_UNIQUE_ID:
                this.uniqueId = text;
                return true;
            case BASE_IN_NEXT_ACTIVE_FILE:
                this.nextActiveFile = text;
                return true;
            case BASE_IN_NEXT_ACTIVE_ID:
                this.nextActiveId = text;
                return true;
            // Structural states and CUSTOM_EXTENSION change nothing here. The subclass handles
            // those elements itself.
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ read by GenericMetadataSkeleton

    String directory() {
        return this.directory;
    }

    String fileName() {
        return this.fileName;
    }

    Document document() {
        return this.document;
    }

    /** The name element of the metadata, or the file's name when there was none. */
    String metadataName() {
        // This is null only when no name element was seen. An empty name element returns "" and
        // not the file name.
        return (this.metadataName == null) ? this.name : this.metadataName;
    }

    String author() {
        return this.author;
    }

    String summary() {
        return this.summary;
    }

    String description() {
        return this.description;
    }

    Calendar createDate() {
        return this.createDate;
    }

    Calendar lastModifiedDate() {
        return this.lastModifiedDate;
    }

    String version() {
        return this.version;
    }

    boolean readOnly() {
        return this.readOnly;
    }

    String serialNumber() {
        return this.serialNumber;
    }

}
