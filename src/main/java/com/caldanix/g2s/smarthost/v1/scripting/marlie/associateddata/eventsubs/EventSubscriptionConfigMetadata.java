/*
 * Finds, lists and loads the metadata block of event subscription config XML files that live in
 * one component directory. The static lookups first work out that directory from a property, the
 * Eclipse classpath or a relative path. They then hand it to a private collector, which parses
 * each file with a SAX state-machine handler and wraps each finished handler in an instance.
 * Instances order, compare and hash on description plus schema version. Their annotated getters
 * are read by reflection to build table columns. readConfig checks and validates the metadata
 * before building the full EventSubscriptionConfig from the same document root.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs;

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
 * Metadata for the EventSubscriptionConfig files.  It is dependent upon
 * the EventSubscriptionConfig.xsd file which defines the format for
 * the EventSubscriptionConfig files.
 */
public final class EventSubscriptionConfigMetadata extends G2sSmartHostMetadataSkeleton implements Comparable<EventSubscriptionConfigMetadata>
{
    /**
     * Width bounds passed to the image column annotation on getRepresentingImage.
     */
    private static final int REPRESENTING_IMAGE_MAX_WIDTH = 30;
    private static final int REPRESENTING_IMAGE_MIN_WIDTH = 20;

    /**
     * The name is joined to getComponentDir, so it must be a bare file name or a path under that
     * directory, not an absolute path.
     */
    public static boolean exists( final String fileName )
    {
        return FileUtil.exists( getComponentDir() + File.separator + fileName );
    }

    /**
     * Gets the directory where all the EventSubscriptionConfig files reside.
     * @return the directory where all the EventSubscriptionConfig files reside.
     */
    public static String getComponentDir()
    {
        // Precedence is the uber.core.config property first, then the Eclipse classpath lookup,
        // then a working-directory-relative path. Example: with the property set to cfg, the
        // result is cfg followed by the separator and "../custom-config/event-subscriptions". The
        // ".." is not normalized here.
        if ( PropertiesUtil.isPropertyDefined( "uber.core.config" ) ) {
            return PropertiesUtil.getProperty( "uber.core.config" ) + File.separator
                    + "../custom-config/event-subscriptions";
        }
        else if ( EclipseUtil.isInsideOfEclipse() ) {
            // we assume that we are working within Eclipse and then
            // look on the classpath.
            final File dir = ClassPathUtil.findFileOnClassPath( "event-subscriptions" );
            // The classpath lookup may return null, or a file that does not exist; both cases fall
            // through to the warning.
            if ( ( dir != null ) && dir.exists() ) {
                return dir.getAbsolutePath();
            }

            LoggerFacade.warnf( "You are inside of Eclipse but you do not have 'event-subscriptions' on your classpath.  Bad things will happen." );

            // Falls back to the temp directory, so callers always get a path rather than null.
            return FileUtil.getRealTempDir();
        }
        else {
            // This relative path is resolved against the process working directory and matches the
            // suffix used in the property branch.
            return "../custom-config/event-subscriptions";
        }
    }

    /**
     * Gets the default instance of an EventSubscriptionConfigMetadata for the given schema version.
     * @param schemaVersion The schema version to search for.
     * @return the default instance of an EventSubscriptionConfigMetadata for the given schema
     *         version, <code>null</code> if not found.
     */
    public static EventSubscriptionConfigMetadata getDefaultInstance( final G2SSchemaVersion schemaVersion )
    {
        // "Default" means the first element the collection yields, not a marked default. An empty
        // result and any exception from the lookup both come back as null.
        try {
            final Iterator<EventSubscriptionConfigMetadata> iterator = getInstances( schemaVersion ).iterator();
            if ( !iterator.hasNext() ) {
                return null;
            }

            return iterator.next();
        }
        catch ( Exception ignored ) {
            return null;
        }
    }

    /**
     * Gets an EventSubscriptionConfigMetadata instance from the given file name.
     * @param fileName The file to get <code>EventSubscriptionConfigMetadata</code>
     *        from.
     * @return an EventSubscriptionConfigMetadata instance from the given file name.
     * @throws EventSubscriptionConfigMetadataException thrown if failure occurs
     *         looking up the <code>EventSubscriptionConfigMetadata</code>.
     */
    public static EventSubscriptionConfigMetadata getInstance( final String fileName ) throws EventSubscriptionConfigMetadataException
    {
        // Declared outside the try so the finally block can close it after a parse failure. If the
        // open itself fails, close is called with null.
        InputStream is = null;

        try {
            is = new FileInputStream( fileName );
            // Parses the whole file into a DOM and takes the "metadata" child of the document
            // element, rather than using the SAX handler the collector uses.
            final Document document = W3CUtils.parse( is );
            // fileName is used as given, not joined to getComponentDir, so callers pass a full or
            // working-directory-relative path.
            final Element e = W3CUtils.getChild( document.getDocumentElement(), "metadata" );
            return new EventSubscriptionConfigMetadata( fileName, e );
        }
        catch ( final FileNotFoundException | W3CUtils.W3CUtilsException e ) {
            // Open and parse failures are both wrapped, so callers see a single exception type.
            throw new EventSubscriptionConfigMetadataException( e );
        }
        finally {
            FileUtil.close( is );
        }
    }

    /**
     * Linear scan of every instance for the schema version, matching fileName with exact,
     * case-sensitive equals. A miss and any lookup error both return null.
     */
    public static EventSubscriptionConfigMetadata getInstanceByFileName( final G2SSchemaVersion schemaVersion, final String fileName )
    {
        try {
            final Collection<EventSubscriptionConfigMetadata> c = getInstances( schemaVersion );
            for ( final EventSubscriptionConfigMetadata m : c ) {
                if ( m.getFileName().equals( fileName ) ) {
                    return m;
                }
            }

            return null;
        }
        catch ( final Exception ignored ) {
            return null;
        }
    }

    /**
     * Delegates to the two-argument form using the default component directory.
     */
    public static Collection<EventSubscriptionConfigMetadata> getInstances( final G2SSchemaVersion schemaVersion ) throws Exception
    {
        return getInstances( schemaVersion, getComponentDir() );
    }

    /**
     * A new collector is created on every call; this class keeps no cache between calls.
     */
    public static Collection<EventSubscriptionConfigMetadata> getInstances( final G2SSchemaVersion schemaVersion, final String directory ) throws EventSubscriptionConfigMetadataException
    {
        try {
            return new InstanceCollector( schemaVersion, directory ).collect();
        }
        catch ( final MetadataInstanceCollector.MetadataInstanceCollectorException e ) {
            throw new EventSubscriptionConfigMetadataException( e );
        }
    }

    /**
     * Called by the collector's toMetadata to wrap a finished SAX handler.
     */
    EventSubscriptionConfigMetadata( final MetadataHandlerSkeleton mh )
    {
        super( mh );
    }

    /**
     * Called by getInstance with the DOM metadata element.
     */
    EventSubscriptionConfigMetadata( final String fileName, final Element root )
    {
        super( fileName, root, "EventSubscriptionConfig.xsd" );
    }

    /**
     * Builds an instance from a file name, name and schema version without parsing any file. It
     * passes the same schema file name as the other constructors.
     */
    EventSubscriptionConfigMetadata( final String fileName, final String name, final G2SSchemaVersion schemaVersion )
    {
        super( fileName, name, "EventSubscriptionConfig.xsd", schemaVersion );
    }

    @Override
    public int compareTo( final EventSubscriptionConfigMetadata obj )
    {
        // Orders by description first, then by schema version. Example: descriptions "A" and "B"
        // order by description alone, while two entries with description "A" order by their schema
        // versions. These are the same two fields equals and hashCode use.
        if ( obj == null ) {
            return 0;
        }

        // A null description on this instance throws here, since compareTo is called on it.
        int x = getDescription().compareTo( obj.getDescription() );
        if ( x != 0 ) {
            return x;
        }

        return getSchemaVersion().compareTo( obj.getSchemaVersion() );
    }

    public void delete()
    {
        // Always targets the default component directory. An instance loaded through getInstances
        // with another directory is still deleted from getComponentDir.
        FileUtil.delete( getComponentDir() + File.separator + getFileName() );
    }

    @Override
    public boolean equals( final Object obj )
    {
        // Equality ignores the file name: two files with the same description and schema version
        // are equal. hashCode combines the same two fields.
        if ( obj == null ) {
            return false;
        }
        else if ( obj == this ) {
            return true;
        }
        else if ( obj instanceof EventSubscriptionConfigMetadata ) {
            final EventSubscriptionConfigMetadata metadata = ( EventSubscriptionConfigMetadata )obj;

            if ( !getDescription().equals( metadata.getDescription() ) ) {
                return false;
            }

            return getSchemaVersion().equals( metadata.getSchemaVersion() );
        }

        return false;
    }

    @AnnotationPresentation( name = "Author", columnIndex = 5 )
    @ClassUtil.InvokedByReflection
    @Override
    public String getAuthor()
    {
        // These overriding getters only delegate to the superclass. The annotations give each
        // column's title and its index, 0 through 6, in a table filled by reflection.
        return super.getAuthor();
    }

    @AnnotationPresentation( name = "Event Subscription", columnIndex = 1 )
    @ClassUtil.InvokedByReflection
    @Override
    public String getDescription()
    {
        return super.getDescription();
    }

    @AnnotationPresentation( name = "File Name", columnIndex = 4 )
    @ClassUtil.InvokedByReflection
    @Override
    public String getFileName()
    {
        return super.getFileName();
    }

    @AnnotationPresentation( name = "Last Modified", columnIndex = 6, dateFormat = "yyyy-MM-dd'T'HH:mm:ss" )
    @ClassUtil.InvokedByReflection
    @Override
    public Calendar getLastModifiedDate()
    {
        // dateFormat is the pattern used to render this Calendar in its column.
        return super.getLastModifiedDate();
    }

    @AnnotationPresentation( name = "", columnIndex = 0, customClass = ImageIcon.class, minWidth = REPRESENTING_IMAGE_MIN_WIDTH, maxWidth = REPRESENTING_IMAGE_MAX_WIDTH )
    @ClassUtil.InvokedByReflection
    public String getRepresentingImage()
    {
        // Returns a lock-overlay image path for read-only entries. For writable ones it returns an
        // empty string, so that column shows no lock.
        return isReadOnly() ? "standard/Overlay-Lock.png" : "";
    }

    @AnnotationPresentation( name = "G2S Schema", columnIndex = 3 )
    @ClassUtil.InvokedByReflection
    public String getSchemaVersionAsString()
    {
        // Returns the version number string rather than the G2SSchemaVersion object, for display
        // in column 3.
        return super.getSchemaVersionNumber();
    }

    @AnnotationPresentation( name = "Config Version", columnIndex = 2 )
    @ClassUtil.InvokedByReflection
    @Override
    public String getVersion()
    {
        return super.getVersion();
    }

    @Override
    public int hashCode()
    {
        // Uses the usual 17/37 mix over the fields equals uses, so equal objects hash alike.
        // Example: the result is (629 + descriptionHash) * 37 + versionHash, where 629 = 17 * 37.
        int retval = 17;
        retval = ( retval * 37 ) + getDescription().hashCode();
        return ( retval * 37 ) + getSchemaVersion().hashCode();
    }

    public EventSubscriptionConfig readConfig() throws EventSubscriptionConfigMetadataException
    {
        // An empty config-xsd value stops the read before validation. Validation failures are then
        // rewrapped, so both cases surface as this class's exception.
        if ( getConfigXsd().isEmpty() ) {
            throw new EventSubscriptionConfigMetadataException( "configXsd is empty in the metadata" );
        }

        try {
            validateMetadata();
        }
        catch ( final GenericMetadataSkeleton.BaseMetadataException e ) {
            throw new EventSubscriptionConfigMetadataException( e );
        }

        // Reuses the stored document root, so the config is built from the document already held
        // by the skeleton.
        return EventSubscriptionConfig.getInstance( getFileName(), getDocumentRoot() );
    }

    @Override
    public String toString()
    {
        return "EventSubscriptionConfigMetadata( fileName=" + getFileName() + ", name=" + getName() + " )";
    }

    public void toXml( final XmlContentBuilder.XElement root )
    {
        // Output consists only of the skeleton's root element built into the given builder
        // element.
        createRootElement( root );
    }

    /**
     * Carries either a wrapped cause or a plain message, matching the two failure kinds in
     * readConfig.
     */
    public static final class EventSubscriptionConfigMetadataException extends UberException
    {
        private static final long serialVersionUID = 1L;

        EventSubscriptionConfigMetadataException( final Exception e )
        {
            super( e );
        }

        EventSubscriptionConfigMetadataException( final String msg )
        {
            super( msg );
        }
    }

    /**
     * Adapts the generic collector to this type. The label names the kind of file, and the two
     * hooks create a handler per file and turn a finished handler into an instance.
     */
    private static class InstanceCollector extends MetadataInstanceCollector<EventSubscriptionConfigMetadata, MetadataHandler>
    {
        InstanceCollector( final G2SSchemaVersion schemaVersion, final String directory )
        {
            super( "Event Subscription Config", schemaVersion, directory );
        }

        @Override
        protected MetadataHandler createMetadataHandler( final String metadataFile, final Document document, final String name )
        {
            return new MetadataHandler( metadataFile, document, name );
        }

        @Override
        protected EventSubscriptionConfigMetadata toMetadata( final MetadataHandler mh )
        {
            return new EventSubscriptionConfigMetadata( mh );
        }
    }

    /**
     * SAX handler run as a state machine. AT_TOP expects the root element, LOOKING_FOR_METADATA
     * waits for a metadata element, and INSIDE_METADATA maps each known child to an IN_ state and
     * clears the text buffer. Any other child there ends collection with DONE.
     */
    private static class MetadataHandler extends MetadataHandlerSkeleton
    {
        /**
         * Each state carries its matching BaseState, so the skeleton's update can tell which field
         * the closing element belongs to.
         */
        enum State
        {
            AT_TOP( BaseState.BASE_AT_TOP ),
            DONE( BaseState.BASE_DONE ),
            ERROR( BaseState.BASE_ERROR ),
            IN_AUTHOR( BaseState.BASE_IN_AUTHOR ),
            IN_CONFIG_XSD( BaseState.BASE_IN_CONFIG_XSD ),
            IN_CREATE_DATE( BaseState.BASE_IN_CREATE_DATE ),
            IN_DESCRIPTION( BaseState.BASE_IN_DESCRIPTION ),
            IN_G2S_PROTOCOL_VERSION( BaseState.BASE_IN_G2S_PROTOCOL_VERSION ),
            IN_LAST_MODIFIED_DATE( BaseState.BASE_IN_LAST_MODIFIED_DATE ),
            IN_NAME( BaseState.BASE_IN_NAME ),
            IN_READ_ONLY( BaseState.BASE_IN_READ_ONLY ),
            IN_SERIAL_NUMBER( BaseState.BASE_IN_SERIAL_NUMBER ),
            IN_SUMMARY( BaseState.BASE_IN_SUMMARY ),
            IN_VERSION( BaseState.BASE_IN_VERSION ),
            INSIDE_METADATA( BaseState.BASE_INSIDE_METADATA ),
            LOOKING_FOR_METADATA( BaseState.BASE_LOOKING_FOR_METADATA ),;

            private final BaseState baseState;

            State( final BaseState baseState )
            {
                this.baseState = baseState;
            }

            protected final BaseState toBaseState()
            {
                return baseState;
            }
        }

        /**
         * Starts at AT_TOP; nothing here resets it, so one handler serves one parse.
         */
        private State state = State.AT_TOP;

        MetadataHandler( final String fileName, final Document document, final String name )
        {
            super( fileName, document, name, "EventSubscriptionConfig.xsd", "event-subscription-config" );
        }

        @Override
        public void endElement( final String uri, final String localName, final String qName ) throws SAXException
        {
            // When update returns true for the current base state, the handler returns to
            // INSIDE_METADATA to read the next field.
            if ( update( state.toBaseState() ) ) {
                state = State.INSIDE_METADATA;
            }
            else {
                // Every case just breaks, so when update returns false the state is left
                // unchanged.
                switch ( state ) {
                    case ERROR:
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
                    case AT_TOP:
                    case DONE:
                    case INSIDE_METADATA:
                    case LOOKING_FOR_METADATA:
                    default:
                        break;
                }
            }

            // In both element callbacks the superclass is called after the local state change.
            super.endElement( uri, localName, qName );
        }

        @Override
        public boolean isOk()
        {
            return state != State.ERROR;
        }

        @Override
        public void startElement( final String uri, final String localName, final String qName, final Attributes attributes ) throws SAXException
        {
            // The next state depends on both the current state and the opening element's name.
            switch ( state ) {
                case AT_TOP:
                    stateAtTop( qName );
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
                    // An element opening while a field is being read means the field is not plain
                    // text. This is logged and latched as ERROR, which isOk then reports.
                    LoggerFacade.errorf( "Ooops: %s [%s]", state, getName() );
                    state = State.ERROR;
                    break;

                case INSIDE_METADATA:
                    stateInsideMetadata( qName );
                    break;

                case LOOKING_FOR_METADATA:
                    stateLookingForMetadata( qName );
                    break;

                // No start element moves the handler out of DONE or ERROR.
                case DONE:
                case ERROR:
                    break;
            }

            super.startElement( uri, localName, qName, attributes );
        }

        @Override
        public String toString()
        {
            return "EventSubscriptonConfigMetadata.MetadataHandler( " + super.toString() + " )";
        }

        private void stateAtTop( final String qName )
        {
            // Uses contains rather than equals, so a prefixed qName still matches the root element
            // name given to the skeleton. Anything else sets ERROR at the first element.
            if ( qName.contains( getRootElementName() ) ) {
                state = State.LOOKING_FOR_METADATA;
            }
            else {
                state = State.ERROR;
            }
        }

        private void stateInsideMetadata( final String qName )
        {
            // Child names are compared exactly, so a namespace-prefixed child name falls through
            // to DONE.
            if ( "name".equals( qName ) ) {
                state = State.IN_NAME;
                resetBuffer();
            }
            else if ( "author".equals( qName ) ) {
                state = State.IN_AUTHOR;
                resetBuffer();
            }
            else if ( "summary".equals( qName ) ) {
                state = State.IN_SUMMARY;
                resetBuffer();
            }
            else if ( "description".equals( qName ) ) {
                state = State.IN_DESCRIPTION;
                resetBuffer();
            }
            else if ( "create-date".equals( qName ) ) {
                state = State.IN_CREATE_DATE;
                resetBuffer();
            }
            else if ( "last-modified-date".equals( qName ) ) {
                state = State.IN_LAST_MODIFIED_DATE;
                resetBuffer();
            }
            else if ( "version".equals( qName ) ) {
                state = State.IN_VERSION;
                resetBuffer();
            }
            else if ( "g2s-protocol-version".equals( qName ) ) {
                state = State.IN_G2S_PROTOCOL_VERSION;
                resetBuffer();
            }
            else if ( "read-only".equals( qName ) ) {
                state = State.IN_READ_ONLY;
                resetBuffer();
            }
            else if ( "config-xsd".equals( qName ) ) {
                state = State.IN_CONFIG_XSD;
                resetBuffer();
            }
            else if ( "serial-number".equals( qName ) ) {
                state = State.IN_SERIAL_NUMBER;
                resetBuffer();
            }
            else {
                // The first unrecognized child stops field collection for the rest of the
                // document.
                state = State.DONE;
            }
        }

        private void stateLookingForMetadata( final String qName )
        {
            // Any element whose name contains "metadata" qualifies. Until one appears the state
            // stays LOOKING_FOR_METADATA.
            if ( qName.contains( "metadata" ) ) {
                state = State.INSIDE_METADATA;
            }
        }
    }
}
