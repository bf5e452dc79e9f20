/*
 * Loads, holds and saves a component whose XML wraps one setCommChange command inside a
 * set-comm-change-data element, optionally with a metadata element. The static factories open or
 * receive XML, and the constructors pass it to parseData, which validates it against the schema
 * registered with the base class, builds the metadata (fabricating it when the element is absent)
 * and extracts the command. setCommChangeCommand accepts either a bare setCommChange or a whole
 * message; for a message it extracts the command, and the private Rewriter turns its absolute
 * times into offsets from the message's dateTime. save chooses a target path and writes through
 * the base class's saveAs.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.commconfig;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MetadataBasedType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberDuration;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class SetCommChangeComponent
    extends MetadataBasedType<SetCommChangeComponentMetadata>
{

    public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/components/set-comm-change/schemas/v1.0.0";
    public static final String ROOT_ELEMENT_NAME = "set-comm-change-component";
    public static final String XSD_FILE = "SetCommChangeComponent.xsd";

    //
    // Private constants
    private static final String ELEM_NAME_SET_COMM_CHANGE_DATA = "set-comm-change-data";

    /**
     * Assigned by parseData or by the newInstance constructor; save and getMetadata rely on it
     * being non-null.
     */
    private SetCommChangeComponentMetadata metadata;

    /**
     * Holds the content of the setCommChange element itself, not of the wrapping component. It
     * stays null after newInstance until setCommChangeCommand is called, which isEmpty reports and
     * appendBodyContent rejects.
     */
    private XmlContent setCommChangeCommand;

    /**
     * Opens the named file itself and closes the stream in finally, whether parsing succeeds or
     * throws. A missing file surfaces as SetCommChangeComponentException wrapping the
     * FileNotFoundException.
     */
    public static SetCommChangeComponent getInstance( final String fileName )
        throws SetCommChangeComponentException
    {
        InputStream is = openInputStream( fileName );
        try
        {
            return new SetCommChangeComponent( fileName, is );
        }
        finally
        {
            FileUtil.close( is );
        }
    }

    /**
     * <code>getInstance</code> will create a new {@link SetCommChangeComponent} from the XML content specified.  The
     * filename supplied should be considered a sort of store name of where the data came from.
     * @param fileName a <code>String</code> representing The name of the file where the XML was loaded from only used
     * for storage purposes if/when the component is saved.
     * @param root an <code>Element</code> representing the root element of the Set Comm Change component data.
     * @return the new {@link SetCommChangeComponent}
     * @throws SetCommChangeComponentException if the data cannot be validated
     */
    public static SetCommChangeComponent getInstance( final String fileName, final Element root )
        throws SetCommChangeComponentException
    {
        return new SetCommChangeComponent( fileName, root );
    }

    /**
     * Takes ownership of the given stream: it is closed here even on success, so callers must not
     * reuse it afterwards.
     */
    public static SetCommChangeComponent getInstance( final String fileName, final InputStream is )
        throws SetCommChangeComponentException
    {
        try
        {
            return new SetCommChangeComponent( fileName, is );
        }
        finally
        {
            FileUtil.close( is );
        }
    }

    /**
     * Builds a component with fresh metadata and no command, so it reports empty and cannot be
     * written until setCommChangeCommand is called.
     */
    public static SetCommChangeComponent newInstance( final String fileName, final String name,
        final G2SSchemaVersion schemaVersion )
    {
        return new SetCommChangeComponent( fileName, name, schemaVersion );
    }

    private static InputStream openInputStream( final String fileName )
        throws SetCommChangeComponentException
    {
        try
        {
            return new FileInputStream( fileName );
        }
        catch ( FileNotFoundException e )
        {
            throw new SetCommChangeComponentException( e );
        }
    }

    /**
     * Every other constructor chains here first so that the base class knows the XSD file,
     * namespace and root element name used for validation and saving.
     */
    private SetCommChangeComponent()
    {
        super( SetCommChangeComponent.class, XSD_FILE, "SCC", "scc", NAMESPACE_URI,
            ROOT_ELEMENT_NAME );
    }

    /**
     * Failures from these null checks and from parseData's element checks propagate as thrown;
     * nothing is wrapped here.
     */
    private SetCommChangeComponent( final String fileName, final Element root )
        throws SetCommChangeComponentException
    {
        this();

        ValidateUtils.notNull( fileName );
        ValidateUtils.notNull( root );

        parseData( fileName, root );
    }

    private SetCommChangeComponent( final String fileName, final InputStream is )
        throws SetCommChangeComponentException
    {
        this();

        // Everything in the try is rethrown as SetCommChangeComponentException, including the null
        // checks and parseData's own element checks, so callers of this path see a single
        // exception type.
        try
        {
            ValidateUtils.notNull( fileName, "fileName cannot be null" );
            ValidateUtils.notNull( is, "is cannot be null" );
            final Document document = W3CUtils.parse( is );
            final Element root = document.getDocumentElement();

            parseData( fileName, root );
        }
        catch ( final Exception e )
        {
            throw new SetCommChangeComponentException( e );
        }
    }

    private SetCommChangeComponent( final String fileName, final String name,
        final G2SSchemaVersion schemaVersion )
    {
        this();

        ValidateUtils.notNull( fileName );
        ValidateUtils.notNull( name );

        this.metadata = new SetCommChangeComponentMetadata( fileName, name, schemaVersion );
    }

    /**
     * Follows the same parse path as the stream constructor but declares Exception and wraps
     * nothing.
     */
    private SetCommChangeComponent( final String fileName, final XmlContent content )
        throws Exception
    {
        this();

        ValidateUtils.notNull( fileName );
        ValidateUtils.notNull( content );

        final Document document = W3CUtils.parse( content );
        final Element root = document.getDocumentElement();

        parseData( fileName, root );
    }

    @Override
    public SetCommChangeComponentMetadata getMetadata()
    {
        return this.metadata;
    }

    public XmlContent getSetCommChangeCommand()
    {
        return this.setCommChangeCommand;
    }

    /**
     * True for a component from newInstance before a command is set, or when the stored content
     * reports itself empty.
     */
    public boolean isEmpty()
    {
        return this.setCommChangeCommand == null || this.setCommChangeCommand.isEmpty();
    }

    public void save()
        throws SetCommChangeComponentException
    {
        // Read-only metadata blocks saving before any path is computed.
        if ( this.metadata.isReadOnly() )
        {
            throw new SetCommChangeComponentException(
                "This Set Comm Change Component is read-only.  It cannot be saved to disk." );
        }

        // An absolute file name recorded in the metadata wins. Otherwise the plain file name is
        // resolved under the shared component directory, so a file name of foo.xml becomes the
        // component directory, a separator, then foo.xml.
        final String finalFileName = this.metadata.getAbsoluteFileName() != null ?
            this.metadata.getAbsoluteFileName() :
            SetCommChangeComponentMetadata.getComponentDir() + File.separator + this.metadata.getFileName();

        try
        {
            saveAs( finalFileName );
        }
        catch ( MetadataBasedType.MetadataBaseTypeException e )
        {
            throw new SetCommChangeComponentException( e );
        }
    }

    public void setCommChangeCommand( final XmlContent setCommChangeCommand )
    {
        ValidateUtils.notNull( setCommChangeCommand );
        // Cleared first so that the null check at the end can tell whether any branch below
        // produced a usable command, instead of seeing the previous value.
        this.setCommChangeCommand = null;

        try
        {
            final Document document = W3CUtils.parse( setCommChangeCommand );
            // A document whose root is already setCommChange is stored unchanged, with no time
            // rewriting.
            if ( "setCommChange".equals( document.getDocumentElement().getLocalName() ) )
            {
                // the data we are getting is close enough, let's use it as-is
                this.setCommChangeCommand = setCommChangeCommand;
            }
            else
            {
                // Otherwise the root is treated as a full message, and the path g2sBody, then
                // commConfig, then setCommChange is followed one direct child at a time. Any
                // missing step leaves the field null.
                final Element g2sMessageElement = document.getDocumentElement();
                final Element g2sBodyElement = W3CUtils.getChild( g2sMessageElement, "g2sBody" );
                if ( g2sBodyElement != null )
                {
                    final Element g2sClassElement = W3CUtils.getChild( g2sBodyElement, "commConfig" );

                    // let's dig in to the content and see if we can pull the setCommChange out
                    if ( g2sClassElement != null )
                    {
                        final Element setCommChangeElement = W3CUtils.getChild( g2sClassElement, "setCommChange" );
                        if ( setCommChangeElement != null )
                        {
                            // The whole original message goes to the Rewriter because the
                            // reference dateTime it needs lives outside the extracted element.
                            this.setCommChangeCommand =
                                new Rewriter().execute( setCommChangeCommand, new XmlContent( setCommChangeElement ) );
                        }
                    }
                }
            }
        }
        catch ( final W3CUtils.W3CUtilsException e )
        {
            // Parse failures are only logged; the fallback below still stores the input.
            LoggerFacade.errorf( e,
                "Unable to parse setCommChange XML content.  Please tell Pat you saw this." );
        }

        // Reached when parsing failed or the expected path was not found, so the raw input is
        // kept. As a result the field is never null after this method returns.
        if ( this.setCommChangeCommand == null )
        {
            // If all of that crap didn't work, we are just going to use the record/model data provided
            // and hope for the best
            this.setCommChangeCommand = setCommChangeCommand;
        }
    }

    @Override
    public String toString()
    {
        return "SetCommChangeComponent( " + "metadata=" + this.metadata + " )";
    }

    /**
     * Adds set-comm-change-data under the given root and copies the stored command into it, which
     * is the layout parseData reads back. A command is required, so a component from newInstance
     * needs setCommChangeCommand first. A builder failure is logged and rethrown unchecked.
     */
    protected void appendBodyContent( final XmlContentBuilder.XElement root )
    {
        // now create the node that will house the model/record data
        final XmlContentBuilder.XElement setCommChangeDataElement = root.addElement( ELEM_NAME_SET_COMM_CHANGE_DATA );

        ValidateUtils.notNull( this.setCommChangeCommand,
            "The setCommChangeCommand cannot be null." );

        try
        {
            // we already have our setCommChangeCommand in the form of an XmlContent, so let's just add that here.
            setCommChangeDataElement.addChild( this.setCommChangeCommand );
        }
        catch ( XmlContentBuilder.XmlContentBuilderException e )
        {
            LoggerFacade.errorf( e,
                "Unable to write setCommChange element.  Please tell Pat you saw this." );
            throw new IllegalStateException( "Unable to write setCommChange element.", e );
        }
    }

    /**
     * The steps run in this order: schema validation, then metadata, then the command. A
     * validation failure stops before either field is assigned.
     */
    private void parseData( final String fileName, final Element root )
        throws SetCommChangeComponentException
    {
        try
        {
            validate( new File( fileName ), root );
        }
        catch ( Exception e )
        {
            throw new SetCommChangeComponentException( e );
        }

        final Element metadataElement = W3CUtils.getChild( root, "metadata" );
        // A file without a metadata element still loads: the file name doubles as the component
        // name, and the default schema version is assumed.
        if ( metadataElement == null )
        {
            // This must not be a 'full' Set Comm Change Component.  Let's fake the metadata.
            this.metadata = new SetCommChangeComponentMetadata( fileName, fileName, G2SSchemaVersion.getDefault() );
        }
        else
        {
            this.metadata = new SetCommChangeComponentMetadata( fileName, metadataElement );
        }

        // Both nested elements are required, so a document missing either one fails the null
        // checks instead of yielding an empty component.
        final Element setCommChangeDataElement =
            W3CUtils.getChild( root, ELEM_NAME_SET_COMM_CHANGE_DATA );

        ValidateUtils.notNull( setCommChangeDataElement,
            "file did not contain expected element '%s'", ELEM_NAME_SET_COMM_CHANGE_DATA );

        final Element setCommChangeElement =
            W3CUtils.getChild( setCommChangeDataElement, "setCommChange" );

        ValidateUtils.notNull( setCommChangeElement,
            "file did not contain expected element 'setCommChange'" );

        this.setCommChangeCommand = new XmlContent( setCommChangeElement );
    }

    /**
     * The constructors are package-private, so only code in this package creates this exception.
     */
    public static final class SetCommChangeComponentException
        extends UberException
    {

        private static final long serialVersionUID = 1L;

        SetCommChangeComponentException( final Exception e )
        {
            super( e );
        }

        SetCommChangeComponentException( final String msg )
        {
            super( msg );
        }

    }

    /**
     * Poor man's rewriter.
     */
    private static class Rewriter
    {
        Rewriter()
        {
        }

        /**
         * Returns the extracted element unchanged when the original message has no prefixed
         * dateTime. Otherwise it rewrites the first startDateTime, the first endDateTime and every
         * digit-led timeoutDate as offsets from that dateTime.
         */
        XmlContent execute( final XmlContent originalContent, final XmlContent content )
        {
            String contentStr = content.getContent();
            final Calendar dateTime = findDateTime( originalContent );
            if ( dateTime == null )
            {
                // leave it as it is
                return new XmlContent( contentStr );
            }

            contentStr = replaceAttribute( contentStr, "startDateTime", dateTime );
            contentStr = replaceAttribute( contentStr, "endDateTime", dateTime );
            contentStr = replaceTimeoutDate( contentStr, dateTime );

            return new XmlContent( contentStr );
        }

        /**
         * Return dateTime attribute value as <code>Calendar</code> object.
         */
        private Calendar findDateTime( final XmlContent originalContent )
        {
            // The leading colon means only a prefixed attribute such as g2s:dateTime matches, and
            // only the first match in the whole message is used.
            final Pattern pattern = Pattern.compile( ":dateTime=\"([^\"]+)\"" );
            final Matcher matcher = pattern.matcher( originalContent.getContent() );
            if ( matcher.find() )
            {
                String timeValue = matcher.group( 1 );
                return DateUtil.parseXML( timeValue );
            }
            else
            {
                return null;
            }
        }

        /**
         * Replace absolute time with relative time in seconds.
         */
        private String replaceAttribute(
            final String contentStr, final String attributeName, final Calendar dateTime )
        {
            // Only the first occurrence is rewritten. Example: a reference dateTime of 10:00:00
            // and a startDateTime of 10:05:30.5 give a delta of 330500 ms, which integer division
            // writes as +330 seconds. A value earlier than the reference is clamped to +0 seconds.
            final Pattern pattern = Pattern.compile( ":" + attributeName + "=\"([^\"]+)\"" );
            final Matcher matcher = pattern.matcher( contentStr );
            if ( matcher.find() )
            {
                final Calendar startDateTime = DateUtil.parseXML( matcher.group( 1 ) );
                final long delta = Math.max(
                        0, startDateTime.getTimeInMillis() - dateTime.getTimeInMillis() );

                return matcher.replaceFirst(
                        ":" + attributeName + "=\"+" + delta
                                / UberDuration.C_1_SECOND.asMilliseconds() + " seconds\"" );
            }
            else
            {
                return contentStr;
            }
        }

        /**
         * Special case for set-comm-change. Replace absolute time of timeoutDate with
         * relative time in seconds.
         */
        private String replaceTimeoutDate( final String contentStr, final Calendar dateTime )
        {
            // replace all timeoutDates
            final Pattern pattern = Pattern.compile( ":timeoutDate=\"([0-9][^\"]+)\"" );

            String result = contentStr;
            // The loop ends because each replacement begins with '+', which the digit-first
            // pattern no longer matches. Without the [0-9] the loop would keep matching its own
            // output.
            while ( true )
            {
                // A new matcher is needed on each pass because result changes after every
                // replacement.
                final Matcher matcher = pattern.matcher( result );
                if ( !matcher.find() )
                {
                    break;
                }
                // Uses the same clamping and truncation as replaceAttribute, measured from the
                // same message dateTime.
                final Calendar startDateTime = DateUtil.parseXML( matcher.group( 1 ) );
                final long delta = Math.max(
                        0, startDateTime.getTimeInMillis() - dateTime.getTimeInMillis() );

                result = matcher.replaceFirst(
                        ":timeoutDate=\"+" + delta / UberDuration.C_1_SECOND.asMilliseconds() + " seconds\"" );
            }
            return result;
        }
    }
}
