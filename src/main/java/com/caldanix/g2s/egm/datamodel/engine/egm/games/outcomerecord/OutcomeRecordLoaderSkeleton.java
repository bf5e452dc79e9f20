/*
 * Base for loaders: loads the outcome schema once at construction and provides validation plus
 * reflective creation of records. A record's first element child names its kind, and that name
 * selects the implementation class, which is built from the whole outcome-record element.
 * Subclasses supply loadRecords and usually call validate on the full document before newInstance
 * on each record.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

public abstract class OutcomeRecordLoaderSkeleton implements
        OutcomeRecordLoader {
    private final static String XSD_FILE = "outcome.xsd";
    /**
     * Shared by every validate call. Each call creates its own Validator, since Validator objects
     * are not thread-safe.
     */
    private final XSDSchemaUtil.UberSchema schema;

    protected OutcomeRecordLoaderSkeleton()
            throws OutcomeRecordLoaderSkeletonException {
        super();
        try {
            // A schema that cannot be found only logs a warning, while a schema error is wrapped
            // and thrown.
            schema = XSDSchemaUtil.getSchema( XSD_FILE );
            if ( schema == null ) {
                LoggerFacade.warnf("Error loading %s from the classpath.", XSD_FILE);
            }
        }
        catch ( XSDSchemaUtil.XSDSchemaUtilsException e ) {
            throw new OutcomeRecordLoaderSkeletonException( e );
        }
    }

    protected OutcomeRecord newInstance(final Element element)
            throws Exception {
        // Rejects any element other than outcome-record before anything is instantiated.
        ValidateUtils.isEqual( "outcome-record", element
                .getLocalName() );
        // Each record is validated again on its own, even when its document was already validated.
        validate( new XmlContent( element ) );

        // Get the child that's not a TextNode.
        Element child = (Element) W3CUtils.getFirstChild( element,
                Node.ELEMENT_NODE );

        // Decide on a package and class name.
        String recordType = child.getLocalName();
        // The child's local name picks the class: a child "keno" maps to
        // com.caldanix.g2s.egm.datamodel.engine.egm.games.keno.KenoOutcomeRecordImpl.
        String packageName = "com.caldanix.g2s.egm.datamodel.engine."
                + "egm.games." + recordType;
        // Only the first letter is upper-cased, e.g. "reel" gives "ReelOutcomeRecordImpl" and
        // "videoPoker" gives "VideoPokerOutcomeRecordImpl".
        String className = recordType.substring( 0, 1 ).toUpperCase()
                + recordType.substring( 1 ) + "OutcomeRecordImpl";

        // Load class and instantiate it.
        Class<OutcomeRecord> clazz = ClassUtil.forName( OutcomeRecord.class,
                packageName + "." + className );
        // The target class must have a constructor taking a single Element.
        ClassUtil.UberConstructor<OutcomeRecord> constructor = ClassUtil.getConstructor(
                clazz, new Class[] { Element.class } );
        // The whole outcome-record element is passed, not the child, so implementations can read
        // the name and weight attributes from it.
        return constructor.newInstance( new Object[] { element } );
    }

    protected OutcomeRecord newInstance(final XmlContent content) throws Exception {
        // Parses the XML text first, so its root must be an outcome-record element.
        return newInstance( W3CUtils.parse( content ).getDocumentElement() );
    }

    /** Validates the content against the outcome schema, adding the default namespace if it is missing. */
    protected void validate(final XmlContent content) throws Exception {
        XmlContent tmpContent = content;
        // A plain text search: if the namespace declaration appears anywhere in the content, the
        // content is validated as given.
        if ( !content.contains( "xmlns=\"http://www.vendor.example/outcome\"" ) ) {
            // Group 1 captures everything between the tag name and the first '>'. Only the first
            // outcome-record start tag in the text is matched.
            Pattern pattern = Pattern.compile( "<outcome-record([^>]*)>" );
            Matcher matcher = pattern.matcher( content.getContent() );
            if ( matcher.find() ) {
                // Inserts just before the '>' of that tag. For example, <outcome-record name="a">
                // becomes <outcome-record name="a" xmlns="...outcome">, so the schema's namespaced
                // declarations apply. When there is no match, the content is validated unchanged.
                int end = matcher.end( 1 );
                String xml = content.getContent();
                UberStringBuilder sb = new UberStringBuilder();
                sb.append( xml.substring( 0, end ) );
                sb.append( " xmlns=\"http://www.vendor.example/outcome\"" );
                sb.append( xml.substring( end ) );
                tmpContent = new XmlContent( sb.toString());
            }
        }

        Validator validator = schema.newValidator();

        // Collects problems instead of stopping at the first one. Only the first recorded error is
        // logged and thrown.
        SAXUtil.SaxRecordingErrorHandler errorHandler = new SAXUtil.SaxRecordingErrorHandler();
        validator.setErrorHandler( errorHandler );

        // Validates the possibly rewritten text, not the original content.
        Source source = new StreamSource( tmpContent.openInputStream() );
        validator.validate( source );

        if ( !errorHandler.isEmpty() ) {
            LoggerFacade.warnf("Error validating content %s",
                    CollectionUtil.getFirst(errorHandler.getErrors()).getMessage());
            throw new UberException( CollectionUtil
                    .getFirst( errorHandler.getErrors() ) );
        }
    }

    public static class OutcomeRecordLoaderSkeletonException extends
            UberException {
        private static final long serialVersionUID = 1L;

        OutcomeRecordLoaderSkeletonException(final Exception e) {
            super( e );
        }

        OutcomeRecordLoaderSkeletonException(final String msg) {
            super( msg );
        }

    }
}
