package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.GenericMetadataSkeleton;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.W3CUtils;

/**
 * The metadata used in the management console for the table view.
 */
public final class MeterDeltaSubscriptionConfigMetadata
        extends G2sSmartHostMetadataSkeleton
        implements Comparable<MeterDeltaSubscriptionConfigMetadata> {

    // Column width limits for the representing image column.
    private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
    private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

    /**
     * @param fileName name of file
     * @return true if a file exists with that name
     */
    public static boolean exists(final String fileName) {
        // The name is joined to getComponentDir(), so it must be relative to that directory.
        return FileUtil.exists(getComponentDir() + File.separator + fileName);
    }

    /**
     * @return the component directory.
     */
    public static String getComponentDir() {
        // A defined "uber.core.config" property takes priority over the Eclipse check. The path
        // keeps its "../" segment unresolved, so it is relative to that config directory's parent.
        if (PropertiesUtil.isPropertyDefined("uber.core.config")) {
            return PropertiesUtil.getProperty(
                    "uber.core.config") + File.separator + "../custom-config/meter-delta-subscriptions";
        }

        if (EclipseUtil.isInsideOfEclipse()) {
            // If we are inside of Eclipse then try to find the 'meter-delta-subscriptions'
            // directory on the classpath.
            final File dir = ClassPathUtil.findFileOnClassPath("meter-delta-subscriptions");
            // Falling back to the temp directory keeps callers working, but they will list, check
            // and delete files in the temp directory instead.
            if ((dir == null) || !dir.exists()) {
                LoggerFacade.warnf(
                        "You are inside of Eclipse but you do not have 'meter-delta-subscriptions' on your " +
                                "classpath.  Bad things will happen.");
                return FileUtil.getRealTempDir();
            }
            return dir.getAbsolutePath();
        }

        // When neither branch applies, the path is relative to the process working directory.
        return "../custom-config/meter-delta-subscriptions";
    }

    /**
     * @param schemaVersion the schema version
     * @return the default configuration metadata
     */
    public static MeterDeltaSubscriptionConfigMetadata getDefaultInstance(final G2SSchemaVersion schemaVersion) {
        // Get the first configuration.
        try {
            // Only the first element is returned, so the default depends on the iteration order of
            // the collected instances. Any failure while collecting, including a missing
            // directory, yields null instead of an exception.
            for (final MeterDeltaSubscriptionConfigMetadata config : getInstances(schemaVersion)) {
                return config;
            }
        } catch (final Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * Create an instance of meter subscription configuration metadata.
     *
     * @param fileName the name of the metadata file.
     * @return the metadata for the configuration.
     * @throws MeterDeltaSubscriptionConfigMetadataException thrown when there is a parsing error
     */
    public static MeterDeltaSubscriptionConfigMetadata getInstance(final String fileName)
            throws MeterDeltaSubscriptionConfigMetadataException {
        InputStream is = null;
        try {
            is = new FileInputStream(fileName);
            // Only the first "metadata" child of the document root is passed on. The stream is
            // closed in finally whether parsing succeeds or fails.
            final Document document = W3CUtils.parse(is);
            final Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");
            return new MeterDeltaSubscriptionConfigMetadata(fileName, metadata);
        } catch (final FileNotFoundException | W3CUtils.W3CUtilsException e) {
            throw new MeterDeltaSubscriptionConfigMetadataException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * @param schemaVersion the schema version
     * @param fileName      the file name
     * @return the configuration metadata for the full name of the configuration.
     */
    public static MeterDeltaSubscriptionConfigMetadata getInstanceByFileName(final G2SSchemaVersion schemaVersion,
                                                                             final String fileName) {
        // Find the first configuration.
        try {
            // The comparison uses equals on getFileName(), so fileName must match exactly as
            // stored, including any directory part. Collection errors are swallowed and give null,
            // the same result as no match.
            for (final MeterDeltaSubscriptionConfigMetadata config : getInstances(schemaVersion)) {
                if (config.getFileName().equals(fileName)) {
                    return config;
                }
            }
        } catch (final Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * @param schemaVersion the schema version
     * @return collection of configuration metadata for everything in the config dir.
     * @throws MeterDeltaSubscriptionConfigMetadataException thrown when there is a collection error
     */
    public static Collection<MeterDeltaSubscriptionConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion)
            throws MeterDeltaSubscriptionConfigMetadataException {
        return getInstances(schemaVersion, getComponentDir());
    }

    /**
     * @param schemaVersion the schema version
     * @param directory     the directory containing the metadata
     * @return collection of configuration metadata for everything in the directory.
     * @throws MeterDeltaSubscriptionConfigMetadataException thrown when there is a collection error
     */
    public static Collection<MeterDeltaSubscriptionConfigMetadata> getInstances(final G2SSchemaVersion schemaVersion,
                                                                                final String directory)
            throws MeterDeltaSubscriptionConfigMetadataException {
        try {
            return new InstanceCollector(schemaVersion, directory).collect();
        } catch (final MetadataInstanceCollector.MetadataInstanceCollectorException e) {
            throw new MeterDeltaSubscriptionConfigMetadataException(e);
        }

    }

    /**
     * Create with a handler.
     *
     * @param mh the handler
     */
    MeterDeltaSubscriptionConfigMetadata(final MetadataHandlerSkeleton mh) {
        super(mh);
    }

    /**
     * Create from an XML file.
     *
     * @param fileName     the name of the file
     * @param documentRoot root of the document
     */
    MeterDeltaSubscriptionConfigMetadata(final String fileName,
                                         final org.w3c.dom.Element documentRoot) {
        super(fileName, documentRoot, "MeterDeltaSubscriptionConfig.xsd");
    }


    /**
     * @param fileName      name of file
     * @param name          name to display
     * @param schemaVersion the schema version
     */
    MeterDeltaSubscriptionConfigMetadata(final String fileName,
                                         final String name,
                                         final G2SSchemaVersion schemaVersion) {
        super(fileName, name, "MeterDeltaSubscriptionConfig.xsd", schemaVersion);
    }

    @Override
    public int compareTo(final MeterDeltaSubscriptionConfigMetadata obj) {
        // A null argument compares as equal rather than throwing. Without a null check, this would
        // deviate from the usual Comparable contract in a way sort callers might not expect.
        if (obj == null) {
            return 0;
        }
        // Ordering is by description first, with schema version used only to break ties. Two
        // configs with the same description and version compare as 0 even when their file names
        // differ. A null description on this side would throw.
        int x = getDescription().compareTo(obj.getDescription());
        if (x != 0) {
            return x;
        }

        return getSchemaVersion().compareTo(obj.getSchemaVersion());
    }


    /**
     * These overrides exist to carry the reflection and column annotations; the column index sets
     * the table position, and the getters are called by reflection, not by name.
     */
    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Author", columnIndex = 5)
    @Override
    public String getAuthor() {
        return super.getAuthor();
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Description", columnIndex = 1)
    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "File Name", columnIndex = 4)
    @Override
    public String getFileName() {
        return super.getFileName();
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Last Modified", columnIndex = 6,
            dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
    @Override
    public Calendar getLastModifiedDate() {
        return super.getLastModifiedDate();
    }

    /**
     * @return the path of a lock overlay icon for read-only configurations, otherwise an empty string
     */
    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth =
            REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
    public String getRepresentingImage() {
        return isReadOnly() ? "standard/Overlay-Lock.png" : "";
    }

    /**
     * @return the schema version number
     */
    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "G2S Schema", columnIndex = 3)
    public String getSchemaVersionAsString() {
        return super.getSchemaVersionNumber();
    }

    @ClassUtil.InvokedByReflection
    @AnnotationPresentation(name = "Config Version", columnIndex = 2)
    @Override
    public String getVersion() {
        return super.getVersion();
    }

    /**
     * @return the configuration data.
     * @throws MeterDeltaSubscriptionConfigMetadataException thrown when there is a parsing error reading the configuration
     */
    public MeterDeltaSubscriptionConfig readConfig() throws MeterDeltaSubscriptionConfigMetadataException {
        // This is checked before validation, so metadata without a config-xsd fails with a clear
        // message rather than a schema error.
        if (getConfigXsd().isEmpty()) {
            throw new MeterDeltaSubscriptionConfigMetadataException("configXsd is empty in the metadata");
        }

        try {
            // Validation runs before the config is built, so invalid metadata never produces a
            // MeterDeltaSubscriptionConfig.
            validateMetadata();
            return MeterDeltaSubscriptionConfig.getInstance(
                    getFileName(),
                    getDocumentRoot());
        } catch (final GenericMetadataSkeleton.BaseMetadataException | MeterDeltaSubscriptionConfig.MeterDeltaSubscriptionConfigException e) {
            throw new MeterDeltaSubscriptionConfigMetadataException(e);
        }
    }


    /**
     * Remove the associated file from disk if it exists.
     */
    public void remove() {
        // The path is rebuilt from the current component directory, so the file removed depends on
        // where getComponentDir() resolves at call time.
        FileUtil.delete(getComponentDir() + File.separator + getFileName());
    }

    @Override
    public String toString() {
        return "MeterDeltaSubscriptionConfigMetadata( " +
                "fileName=" + getFileName() +
                ", " +
                "name=" + getName() +
                " )";
    }

    /**
     * @param root the Xml root element
     */
    public void toXml(final XmlContentBuilder.XElement root) {
        createRootElement(root);
    }

    //
    // Inner Types
    //

    /**
     * Thrown when the configuration metadata cannot be read.
     */
    public static class MeterDeltaSubscriptionConfigMetadataException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * @param e exception
         */
        MeterDeltaSubscriptionConfigMetadataException(final Exception e) {
            // The cause's message becomes this exception's message. It is passed as an argument to
            // "%s", so percent signs in it are not treated as format codes.
            super(e, "%s", e.getMessage());
        }


        /**
         * @param msg message
         */
        MeterDeltaSubscriptionConfigMetadataException(final String msg) {
            super(msg);
        }
    }


    /**
     * An exception for meter subscription configuration errors.
     */
    public static final class MeterSubscriptionConfigException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * @param e exception
         */
        public MeterSubscriptionConfigException(final Exception e) {
            super(e, "%s", e.getMessage());
        }


        /**
         * @param msg message
         */
        public MeterSubscriptionConfigException(final String msg) {
            super(msg);
        }


    }


    //
    // Inner Classes
    //


    /**
     * Collects the configuration metadata found in a directory.
     */
    private static class InstanceCollector
            extends MetadataInstanceCollector<MeterDeltaSubscriptionConfigMetadata, MetadataHandler> {

        /**
         * @param schemaVersion the schema version
         * @param directory     the directory to gather from
         */
        InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory) {
            // The label is passed to the base collector, which does the directory scan; this
            // subclass supplies only the handler and the conversion.
            super("Meter Subscription Config", schemaVersion, directory);
        }

        @Override
        protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document,
                                                        final String name) {
            return new MetadataHandler(metadataFile, document, name);
        }

        @Override
        protected MeterDeltaSubscriptionConfigMetadata toMetadata(final MetadataHandler mh) {
            return new MeterDeltaSubscriptionConfigMetadata(mh);
        }
    }

    /**
     * Pulls metadata fields from the configuration
     */
    private static class MetadataHandler extends MetadataHandlerSkeleton {

        /**
         * Show the state of metadata extraction
         */
        enum State {
            AT_TOP(MetadataHandlerSkeleton.BaseState.BASE_AT_TOP),
            DONE(MetadataHandlerSkeleton.BaseState.BASE_DONE),
            ERROR(MetadataHandlerSkeleton.BaseState.BASE_ERROR),
            IN_AUTHOR(MetadataHandlerSkeleton.BaseState.BASE_IN_AUTHOR),
            IN_CONFIG_XSD(MetadataHandlerSkeleton.BaseState.BASE_IN_CONFIG_XSD),
            IN_CREATE_DATE(MetadataHandlerSkeleton.BaseState.BASE_IN_CREATE_DATE),
            IN_DESCRIPTION(MetadataHandlerSkeleton.BaseState.BASE_IN_DESCRIPTION),
            IN_G2S_PROTOCOL_VERSION(MetadataHandlerSkeleton.BaseState.BASE_IN_G2S_PROTOCOL_VERSION),
            IN_LAST_MODIFIED_DATE(MetadataHandlerSkeleton.BaseState.BASE_IN_LAST_MODIFIED_DATE),
            IN_NAME(MetadataHandlerSkeleton.BaseState.BASE_IN_NAME),
            IN_READ_ONLY(MetadataHandlerSkeleton.BaseState.BASE_IN_READ_ONLY),
            IN_SERIAL_NUMBER(MetadataHandlerSkeleton.BaseState.BASE_IN_SERIAL_NUMBER),
            IN_SUMMARY(MetadataHandlerSkeleton.BaseState.BASE_IN_SUMMARY),
            IN_VERSION(MetadataHandlerSkeleton.BaseState.BASE_IN_VERSION),
            INSIDE_METADATA(MetadataHandlerSkeleton.BaseState.BASE_INSIDE_METADATA),
            LOOKING_FOR_METADATA(MetadataHandlerSkeleton.BaseState.BASE_LOOKING_FOR_METADATA);


            private final BaseState baseState;


            /**
             * @param baseState the true base state
             */
            State(BaseState baseState) {
                this.baseState = baseState;
            }


            protected final BaseState toBaseState() {
                return baseState;
            }

        }


        /**
         * Each handler instance parses a single document. The state starts at AT_TOP and only
         * moves forward through the metadata fields.
         */
        private MetadataHandler.State state = MetadataHandler.State.AT_TOP;


        /**
         * @param fileName    name of the file to parse
         * @param document    the document
         * @param elementName name of the element containing the metadata
         */
        MetadataHandler(final String fileName, final Document document, final String elementName) {
            super(fileName, document, elementName, "MeterDeltaSubscriptionConfig.xsd",
                    "meter-delta-subscription-config");
        }


        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            // update() is asked first with the base state; when it reports the current field was
            // handled, the handler drops back to INSIDE_METADATA so the next sibling element
            // inside metadata can be matched. The empty switch leaves every other state unchanged
            // on a closing tag.
            if (!update(state.toBaseState())) {
                switch (state) {
                    default:
                        break;
                }
            } else {
                state = MetadataHandler.State.INSIDE_METADATA;
            }

            super.endElement(uri, localName, qName);
        }

        @Override
        public boolean isOk() {
            return state != MetadataHandler.State.ERROR;
        }

        @Override
        public void startElement(final String uri,
                                 final String localName,
                                 final String qName,
                                 final Attributes attributes) throws SAXException {
            // The state is chosen before super.startElement runs, so the base class sees the new
            // state for this element. Once state is DONE or ERROR no case moves it on, so the rest
            // of the document is passed to the base class without changing state.
            switch (state) {
                case AT_TOP:
                    stateAtTop(qName);
                    break;
                case IN_AUTHOR:
                case IN_CONFIG_XSD:
                case IN_CREATE_DATE:
                case IN_DESCRIPTION:
                case IN_G2S_PROTOCOL_VERSION:
                case IN_LAST_MODIFIED_DATE:
                case IN_NAME:
                case IN_READ_ONLY:
                case IN_SERIAL_NUMBER:
                case IN_SUMMARY:
                case IN_VERSION:
                    // We don't expect nested elements inside of the fields pulled from the metadata.
                    LoggerFacade.errorf("Ooops: %s [name=%s]", state, getName());
                    state = MetadataHandler.State.ERROR;
                    break;
                case INSIDE_METADATA:
                    stateInsideMetadata(qName);
                    break;
                case LOOKING_FOR_METADATA:
                    stateLookingForMetadata(qName);
                    break;
                default:
                    break;
            }
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public String toString() {
            return "MeterDeltaSubscriptionConfigMetadata.MetadataHandler( " +
                    super.toString() +
                    " )";
        }

        /**
         * Initial state when first starting.
         *
         * @param qName xml element name
         */
        private void stateAtTop(final String qName) {
            // This is a substring match, not an equality test, so a prefixed root name such as
            // "ns:meter-delta-subscription-config" is still accepted. Any other first element sets
            // ERROR.
            if (qName.contains(getRootElementName())) {
                state = MetadataHandler.State.LOOKING_FOR_METADATA;
            } else {
                // Maybe we should allow this to continue and get the error handled later on.
                state = MetadataHandler.State.ERROR;
            }
        }


        /**
         * @param qName xml element name
         */
        private void stateInsideMetadata(final String qName) {
            // Each recognised field resets the buffer so that text from an earlier field does not
            // run into this one. The first element not listed here ends extraction with DONE, so
            // fields placed after an unknown element are never read.
            if ("name".equals(qName)) {
                state = MetadataHandler.State.IN_NAME;
                resetBuffer();
            } else if ("author".equals(qName)) {
                state = MetadataHandler.State.IN_AUTHOR;
                resetBuffer();
            } else if ("summary".equals(qName)) {
                state = MetadataHandler.State.IN_SUMMARY;
                resetBuffer();
            } else if ("description".equals(qName)) {
                state = MetadataHandler.State.IN_DESCRIPTION;
                resetBuffer();
            } else if ("create-date".equals(qName)) {
                state = MetadataHandler.State.IN_CREATE_DATE;
                resetBuffer();
            } else if ("last-modified-date".equals(qName)) {
                state = MetadataHandler.State.IN_LAST_MODIFIED_DATE;
                resetBuffer();
            } else if ("version".equals(qName)) {
                state = MetadataHandler.State.IN_VERSION;
                resetBuffer();
            } else if ("config-xsd".equals(qName)) {
                state = MetadataHandler.State.IN_CONFIG_XSD;
                resetBuffer();
            } else if ("g2s-protocol-version".equals(qName)) {
                state = MetadataHandler.State.IN_G2S_PROTOCOL_VERSION;
                resetBuffer();
            } else if ("read-only".equals(qName)) {
                state = MetadataHandler.State.IN_READ_ONLY;
                resetBuffer();
            } else if ("serial-number".equals(qName)) {
                state = MetadataHandler.State.IN_SERIAL_NUMBER;
                resetBuffer();
            } else {
                // DONE is not an error; isOk() still returns true.
                state = MetadataHandler.State.DONE;
            }
        }

        /**
         * Looking for "metadata"
         *
         * @param qName xml element name
         */
        private void stateLookingForMetadata(final String qName) {
            // This is also a substring match; every element before the first one whose qName
            // contains "metadata" is skipped while the state stays LOOKING_FOR_METADATA.
            if (qName.contains("metadata")) {
                state = MetadataHandler.State.INSIDE_METADATA;
            }
        }
    }
}
