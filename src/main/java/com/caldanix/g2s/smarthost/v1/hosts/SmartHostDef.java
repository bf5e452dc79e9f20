package com.caldanix.g2s.smarthost.v1.hosts;

import java.io.File;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * The base smart host definition.
 */
public abstract class SmartHostDef {
    public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/host-def/schemas/v1.0.0";
    public static final String ROOT_ELEMENT_NAME = "smart-host-def";

    /**
     * Holds the file name, schema version and read-only flag, and is shared by both ways of
     * building the object.
     */
    private final SmartHostDefMetadata metadata;

    /**
     * Constructor for existing files.
     */
    protected SmartHostDef(final String fileName, final Element root) {
        // The "metadata" child element of an existing file is parsed here; subclasses then read
        // their own "configuration" element.
        this.metadata = new SmartHostDefMetadata(fileName, W3CUtils.getChild(root, "metadata"));
    }

    /**
     * Constructor for new files.
     */
    protected SmartHostDef(final String fileName, final String name, final SmartHostType smartHostType,
            final SmartHostScriptType scriptType, final String configClass, final String configXsd) {
        this.metadata = new SmartHostDefMetadata(fileName, name, smartHostType, scriptType, configClass, configXsd);
    }

    /**
     * Returns the file name.
     */
    @ClassUtil.InvokedByReflection
    public String getFileName() {
        return metadata.getFileName();
    }

    /**
     * Returns the metadata about this smart host definition file.
     */
    @ClassUtil.InvokedByReflection
    public SmartHostDefMetadata getMetadata() {
        return metadata;
    }

    /**
     * Saves this smartHostDef back to disk, overwriting whatever is already
     * there.
     * 
     * @throws SmartHostDefException
     */
    public void save() throws SmartHostDefException {
        // Read-only definitions are refused before anything on disk is touched.
        if (metadata.isReadOnly()) {
            throw new SmartHostDefException("This configuration is read-only.  It cannot be saved to disk.");
        }

        final String finalFileName = metadata.getAbsoluteFileName();
        try {
            // saveAs already wraps its failures, so this catch mainly covers errors from the File
            // or the path lookup.
            saveAs(new File(finalFileName));
        } catch (Exception e) {
            throw new SmartHostDefException(e);
        }
    }

    /**
     * Saves this smartHostDef as a different file name.
     * 
     * @throws SmartHostDefException
     */
    public void saveAs(final File file) throws SmartHostDefException {
        try {
            // The last-modified date is updated before serializing, so it is changed even if the
            // write then fails.
            metadata.setLastModifiedDate();

            XmlContent content = toXml();
            FileUtil.writeToDisk(file, content);
        } catch (Exception e) {
            throw new SmartHostDefException(e);
        }
    }

    @Override
    public String toString() {
        // Subclasses wrap this text in their own class name.
        return "schemaVersion=" + getMetadata().getSchemaVersion().toDisplayable();
    }

    /**
     * Converts this smart host def to a {@link XmlContent} instance.
     */
    public abstract XmlContent toXml() throws Exception;

    /**
     * Adds this smart host def, as XML, to the given root element.
     */
    protected void toXml(final XmlContentBuilder.XElement root) {
        metadata.toXml(root);
    }

    public static final class SmartHostDefException extends UberException {
        private static final long serialVersionUID = 1L;

        SmartHostDefException(final String msg) {
            super(msg);
        }

        SmartHostDefException(final Throwable t) {
            // The cause is kept, and its message is passed through a "%s" format so that any '%'
            // in the message is not taken as a format directive.
            super(t, "%s", t.getMessage());
        }
    }
}
