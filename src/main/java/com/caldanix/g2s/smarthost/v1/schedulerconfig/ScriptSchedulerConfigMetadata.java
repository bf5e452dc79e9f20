/*
 * Loads, lists, sorts and deletes the metadata of script-scheduler config files, and exposes that
 * metadata to a table view through annotated getters. The component directory comes from a system
 * property, the Eclipse class path, or a relative path, in that order. A single file is parsed
 * whole as DOM and its "metadata" element is handed to the base class. A whole directory is
 * scanned by an InstanceCollector, which builds one MetadataHandler per file; that handler is a
 * state machine fed by SAX-style start and end callbacks, filling the shared base fields one
 * element at a time.
 */
package com.caldanix.g2s.smarthost.v1.schedulerconfig;

import com.caldanix.g2s.smarthost.core.types.G2sSmartHostMetadataSkeleton;
import com.caldanix.g2s.smarthost.v1.core.types.MetadataInstanceCollector;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataHandlerSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;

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

public class ScriptSchedulerConfigMetadata extends G2sSmartHostMetadataSkeleton
                                           implements Comparable<ScriptSchedulerConfigMetadata>
{
    /**
     * Widest the lock-icon column may grow; passed as maxWidth on getRepresentingImage.
     */
    private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;

    /**
     * Narrowest width of the same icon column, used as its minWidth.
     */
    private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

    /**
     * The name is joined under the component directory, so it must be relative to that directory.
     */
    public static boolean exists(final String fileName)
    {
        return FileUtil.exists(getComponentDir() + File.separator + fileName);
    }

    /**
     * When "uber.core.config" is set to "/opt/app/config", the result is
     * "/opt/app/config/../custom-config/script-scheduler". The last branch is relative, so it
     * resolves against the process working directory.
     */
    public static String getComponentDir()
    {
        if (PropertiesUtil.isPropertyDefined("uber.core.config"))
        {
            return PropertiesUtil.getProperty("uber.core.config") + File.separator
                   + "../custom-config/script-scheduler";
        }
        else if (EclipseUtil.isInsideOfEclipse())
        {
            File dir = ClassPathUtil.findFileOnClassPath("script-scheduler");

            if ((dir != null) && dir.exists())
            {
                return dir.getAbsolutePath();
            }
            else
            {
                // Returns the temp directory instead of null, so callers still get a path they can
                // list or write.
                LoggerFacade.warnf("You are inside of Eclipse but you do not have 'script-scheduler'"
                                   + " on your classpath.  Bad things will happen.");

                return FileUtil.getRealTempDir();
            }
        }
        else
        {
            return "../custom-config/script-scheduler";
        }
    }

    /**
     * Unlike exists and delete, the name is opened as given, so it must be a full or
     * working-directory-relative path. The stream is closed by try-with-resources, and both I/O
     * and parse failures are wrapped in one exception type.
     */
    public static ScriptSchedulerConfigMetadata getInstance(final String fileName)
           throws ScriptSchedulerConfigMetadataException
    {
        try(InputStream is = new FileInputStream(fileName))
        {
            Document document = W3CUtils.parse(is);
            // The metadata block must be a direct child of the document element.
            Element metadata = W3CUtils.getChild(document.getDocumentElement(), "metadata");
            return new ScriptSchedulerConfigMetadata(fileName, metadata);
        }
        catch (IOException | W3CUtils.W3CUtilsException e)
        {
            throw new ScriptSchedulerConfigMetadataException(e);
        }
    }

    public static Collection<ScriptSchedulerConfigMetadata> getInstances(
        final G2SSchemaVersion schemaVersion)
        throws ScriptSchedulerConfigMetadataException
    {
        // Scans the default component directory.
        return getInstances(schemaVersion, getComponentDir());
    }

    public static Collection<ScriptSchedulerConfigMetadata> getInstances(
        final G2SSchemaVersion schemaVersion,
        final String directory)
        throws ScriptSchedulerConfigMetadataException
    {
        try
        {
            // A new collector is built per call, so no scan state is shared between calls.
            return new InstanceCollector(schemaVersion, directory).collect();
        }
        catch (MetadataInstanceCollector.MetadataInstanceCollectorException e)
        {
            throw new ScriptSchedulerConfigMetadataException(e);
        }
    }

    /**
     * Used by InstanceCollector, with fields already filled by a MetadataHandler.
     */
    ScriptSchedulerConfigMetadata(final MetadataHandler mh)
    {
        super(mh);
    }

    /**
     * Used by getInstance, reading fields from a parsed DOM metadata element.
     */
    ScriptSchedulerConfigMetadata(final String fileName, final Element root)
    {
        super(fileName, root, "ScriptSchedulerConfig.xsd");
    }

    /**
     * Builds metadata for a new file under the given name, stamped with the default schema
     * version.
     */
    ScriptSchedulerConfigMetadata(final String fileName, final String name)
    {
        super(fileName, name, "ScriptSchedulerConfig.xsd", G2SSchemaVersion.getDefault());
    }

    /**
     * Sorts by description, then schema version, so two files both described "Nightly" are ordered
     * by their G2S schema.
     */
    @Override
    public int compareTo(final ScriptSchedulerConfigMetadata obj)
    {
        int x = getDescription().compareTo(obj.getDescription());

        if (x != 0)
        {
            return x;
        }

        return getSchemaVersion().compareTo(obj.getSchemaVersion());
    }

    public void delete()
    {
        // Resolves the stored file name under the component directory, like exists.
        FileUtil.delete(getComponentDir() + File.separator + getFileName());
    }

    /**
     * The getters below override only to carry annotations; columnIndex sets the table order, from
     * 0 for the icon through 6 for the modified date.
     */
    @Override
    @AnnotationPresentation(name = "Author", columnIndex = 5)
    @ClassUtil.InvokedByReflection
    public String getAuthor()
    {
        return super.getAuthor();
    }

    @Override
    @AnnotationPresentation(name = "Description", columnIndex = 1)
    @ClassUtil.InvokedByReflection
    public String getDescription()
    {
        return super.getDescription();
    }

    @Override
    @AnnotationPresentation(name = "File Name", columnIndex = 4)
    @ClassUtil.InvokedByReflection
    public String getFileName()
    {
        return super.getFileName();
    }

    @Override
    @AnnotationPresentation(name = "Last Modified", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
    @ClassUtil.InvokedByReflection
    public Calendar getLastModifiedDate()
    {
        return super.getLastModifiedDate();
    }

    @AnnotationPresentation(name = "", columnIndex = 0, customClass = ImageIcon.class,
                            minWidth = REPRESENTING_IMAGE_MIN_WIDTH,
                            maxWidth = REPRESENTING_IMAGE_MAX_WIDTH)
    @ClassUtil.InvokedByReflection
    public String getRepresentingImage()
    {
        // An empty string means no icon; read-only files show the lock overlay.
        return (isReadOnly()) ? "standard/Overlay-Lock.png" : "";
    }

    @AnnotationPresentation(name = "G2S Schema", columnIndex = 3)
    @ClassUtil.InvokedByReflection
    public String getSchemaVersionAsString()
    {
        // Returns the version number text, not the version object used by compareTo.
        return super.getSchemaVersionNumber();
    }

    @Override
    @AnnotationPresentation(name = "Config Version", columnIndex = 2)
    @ClassUtil.InvokedByReflection
    public String getVersion()
    {
        return super.getVersion();
    }

    /**
     * Builds the full config from the same file name and the document root held by the base class.
     */
    public ScriptSchedulerConfig readConfig() throws Exception
    {
        return ScriptSchedulerConfig.getInstance(getFileName(), getDocumentRoot());
    }

    public void toXml(final XmlContentBuilder.XElement root)
    {
        createRootElement(root);
    }

    /**
     * Wraps I/O, parse and collector failures, copying the cause's message as the text.
     */
    public static final class ScriptSchedulerConfigMetadataException extends UberException
    {
        private static final long serialVersionUID = 1L;

        ScriptSchedulerConfigMetadataException(final Throwable t)
        {
            super(t, "%s", t.getMessage());
        }
    }

    private static class InstanceCollector
                   extends MetadataInstanceCollector<ScriptSchedulerConfigMetadata, MetadataHandler>
    {
        InstanceCollector(final G2SSchemaVersion schemaVersion, final String directory)
        {
            // The label is passed to the generic collector along with the schema version and
            // directory to scan.
            super("Script Scheduler Config", schemaVersion, directory);
        }

        @Override
        protected MetadataHandler createMetadataHandler(final String metadataFile, final Document document,
                                                        final String name)
        {
            return new MetadataHandler(metadataFile, document, name);
        }

        @Override
        protected ScriptSchedulerConfigMetadata toMetadata(final MetadataHandler mh)
        {
            return new ScriptSchedulerConfigMetadata(mh);
        }
    }

    private static class MetadataHandler extends MetadataHandlerSkeleton
    {
        /**
         * Each constant maps to a base state, so the skeleton's update can store text into the
         * matching shared field without knowing this enum.
         */
        enum State
        {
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

            private final MetadataHandlerSkeleton.BaseState baseState;

            private State(final MetadataHandlerSkeleton.BaseState baseState)
            {
                this.baseState = baseState;
            }

            protected final MetadataHandlerSkeleton.BaseState toBaseState()
            {
                return baseState;
            }
        }

        /**
         * Starts at AT_TOP; it only moves forward, except that a finished field returns to
         * INSIDE_METADATA.
         */
        private State state;

        public MetadataHandler(final String fileName, final Document document, final String name)
        {
            // "script-scheduler-config" is the root element name that stateAtTop checks.
            super(fileName, document, name, "ScriptSchedulerConfig.xsd", "script-scheduler-config");

            this.state = State.AT_TOP;
        }

        @Override
        public void endElement(final String uri,
                               final String localName,
                               final String qName)
               throws SAXException
        {
            // When update returns true, a field element has closed, so control goes back to
            // INSIDE_METADATA and the next sibling can be matched.
            if (! update(state.toBaseState()))
            {
                switch (state)
                {
                default   :
                    break;
                }
            }
            else
            {
                state = State.INSIDE_METADATA;
            }

            // Local state is settled before the base class sees the end tag.
            super.endElement(uri, localName, qName);
        }

        @Override
        public boolean isOk()
        {
            // Only ERROR counts as failure; DONE, or a file whose metadata was never found, still
            // reports ok.
            return (state != State.ERROR);
        }

        @Override
        public void startElement(final String uri,
                                 final String localName,
                                 final String qName,
                                 final Attributes attributes)
               throws SAXException
        {
            // Picks the handler for the current state; the base class always sees the start tag
            // afterwards.
            switch (state)
            {
            // Ignore this.
            case DONE          :     break;

            case INSIDE_METADATA :     stateInsideMetadata(qName);
                                       break;

            case AT_TOP              :     stateAtTop(qName);
                                           break;

            case IN_AUTHOR           : 
            case IN_CONFIG_XSD :

            case IN_CREATE_DATE      : 
            case IN_DESCRIPTION  :
            case IN_G2S_PROTOCOL_VERSION:

            case IN_LAST_MODIFIED_DATE :
            case IN_NAME           :
            case IN_READ_ONLY             :

            case IN_SERIAL_NUMBER :
            case IN_SUMMARY     :

            // A start tag inside a field means nested markup where plain text is expected, so
            // parsing is marked failed for this file.
            case IN_VERSION     :      LoggerFacade.errorf("Ooops: %s [%s]", state, getName());
                                       state = State.ERROR;
                                       break;


            case LOOKING_FOR_METADATA:
                                       stateLookingForMetadata(qName);
                                       break;

            // ERROR sticks: no later element can clear it.
            case ERROR               :
            default                  :     break;
            }

            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public String toString()
        {
            // Wraps the base description in this class's name for log output.
            StringBuilder sb = new StringBuilder();

            sb.append("ScriptSchedulerConfigMetadata.MetadataHandler(");
            sb.append(" ");
            sb.append(super.toString());
            sb.append(" )");

            return sb.toString();
        }

        private void stateAtTop(final String qName)
        {
            // Uses contains, so a prefixed name such as "ns:script-scheduler-config" also matches;
            // any other first element sets ERROR.
            if (qName.contains(getRootElementName()))
            {
                state = State.LOOKING_FOR_METADATA;
            }
            else
            {
                state = State.ERROR;
            }
        }

        private void stateInsideMetadata(final String qName)
        {
            // Each known child picks its state and clears the buffer, so only that element's text
            // is collected.
            if (qName.equals("name"))
            {
                state = State.IN_NAME;
                resetBuffer();
            }
            else if (qName.equals("author"))
            {
                state = State.IN_AUTHOR;
                resetBuffer();
            }
            else if (qName.equals("summary"))
            {
                state = State.IN_SUMMARY;
                resetBuffer();
            }
            else if (qName.equals("description"))
            {
                state = State.IN_DESCRIPTION;
                resetBuffer();
            }
            else if (qName.equals("create-date"))
            {
                state = State.IN_CREATE_DATE;
                resetBuffer();
            }
            else if (qName.equals("last-modified-date"))
            {
                state = State.IN_LAST_MODIFIED_DATE;
                resetBuffer();
            }
            else if (qName.equals("version"))
            {
                state = State.IN_VERSION;
                resetBuffer();
            }
            else if (qName.equals("g2s-protocol-version"))
            {
                state = State.IN_G2S_PROTOCOL_VERSION;
                resetBuffer();
            }
            else if (qName.equals("read-only"))
            {
                state = State.IN_READ_ONLY;
                resetBuffer();
            }
            else if (qName.equals("config-xsd"))
            {
                state = State.IN_CONFIG_XSD;
                resetBuffer();
            }
            else if (qName.equals("serial-number"))
            {
                state = State.IN_SERIAL_NUMBER;
                resetBuffer();
            }
            else
            {
                // An unknown child ends the scan: with an "extra" element before "author", the
                // author is never read.
                state = State.DONE;
            }
        }

        private void stateLookingForMetadata(final String qName)
        {
            // Elements before the metadata block are skipped while the state stays
            // LOOKING_FOR_METADATA; contains also matches prefixed names.
            if (qName.contains("metadata"))
            {
                state = State.INSIDE_METADATA;
            }
        }
    }
}
