/*
 * Wraps a failure to load a Tiger script together with the name of the file involved, and turns it
 * into diagnoses for the user. explain inspects the exception's own message and its chained
 * reason, matching known text from XML parsing and schema validation. For each match it builds an
 * ErrorRecord carrying the file name, a line and column when a SAXParseException supplies them, a
 * short message, a longer description and an ErrorCode. Anything it cannot match ends up as a
 * single UNKNOWN_ERROR record.
 */
package com.caldanix.tiger.exceptions;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.UnmarshalException;

import org.xml.sax.SAXParseException;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.utils.W3CUtils;

public final class TigerCoreException extends CaldaNixEmbeddedException {

    // == fields ==============================================================

    private static final long serialVersionUID = 1L;
    /**
     * Set once by either constructor and copied into every ErrorRecord this exception creates.
     */
    private final String fileName;


    // == constructors ========================================================

    public TigerCoreException( final String fileName, final String msg ) {
        super( msg );
        this.fileName = fileName;
    }

    public TigerCoreException( final String fileName, final String msg, final Exception reason ) {
        super( msg, reason );
        this.fileName = fileName;
    }


    // == enums ===============================================================

    public enum ErrorCode { FACET_VIOLATION, MISSING_REQUIRED_ATTRIBUTE, MISSPELLED_ATTRIBUTE, MISSPELLED_ELEMENT, NO_NAMESPACE, NOT_XML, SCHEMA_VIOLATION, UNKNOWN_ELEMENT, UNKNOWN_ERROR, WRONG_NAMESPACE }


    // == public methods ======================================================

    public Collection<ErrorRecord> explain() {
        final List<ErrorRecord> errors = new ArrayList<>();
        // One wrapping W3CUtilsException is peeled off so the checks below see the parser error it
        // carries; if that wrapper has no cause, the namespace checks on this exception's own
        // message apply instead.
        Throwable reason = getReason();

        if( reason instanceof W3CUtils.W3CUtilsException ) {
            reason = ((W3CUtils.W3CUtilsException) reason).getCause();
        }

        if( reason == null ) {
            // With no reason, only the two namespace phrases in this exception's message are
            // recognized; any other text adds nothing and falls through to the UNKNOWN_ERROR
            // fallback.
            if( getMessage().contains( "has no namespace" ) ) {
                errors.add( new ErrorRecord( "The input file does not look like a Tiger script.", getMessage(), ErrorCode.NO_NAMESPACE ) );
            } else if( getMessage().contains( "wrong namespace" ) ) {
                errors.add( new ErrorRecord( "The input file does not look like a Tiger script.", getMessage(), ErrorCode.WRONG_NAMESPACE ) );
            }
        } else if( reason instanceof SAXParseException ) {
            final SAXParseException spe = (SAXParseException) reason;
            // Direct parser errors are matched by message text in this order and the first hit
            // wins; every match is NOT_XML, differing only in whether the description suggests a
            // plain text file or an HTML file.
            if( spe.getMessage().contains( "Document root element is missing" ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be a text file or some other non-XML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "Content is not allowed in prolog." ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be a text file or some other non-XML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "Missing whitespace before" ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "White spaces are required between publicId and systemId." ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "Illegal character or entity reference syntax" ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "The entity name must immediately follow the '&' in the entity reference." ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", ErrorCode.NOT_XML ) );
            } else if( spe.getMessage().contains( "Premature end of file." ) ) {
                errors.add( new ErrorRecord( spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", ErrorCode.NOT_XML ) );
            }
        } else if( getMessage().contains( "Unable to parse Tiger script" ) && (reason instanceof CaldaNixEmbeddedException) ) {
            // Only reached when this exception's message mentions a failed Tiger script parse; the
            // chain must be reason, then its UnmarshalException reason, then a SAXParseException
            // cause, otherwise nothing is added here.
            final CaldaNixEmbeddedException bee = (CaldaNixEmbeddedException) reason;
            if( bee.getReason() instanceof UnmarshalException ) {
                final UnmarshalException ue = (UnmarshalException) bee.getReason();
                if( ue.getCause() instanceof SAXParseException ) {
                    final SAXParseException spe = (SAXParseException) ue.getCause();
                    if( spe.getMessage().contains( "Cannot find the declaration of element" ) ) {
                        // Captures the text between the first and second single quotes, so
                        // "cvc-elt.1: Cannot find the declaration of element 'foo'." yields foo; a
                        // message with no quoted name adds no record.
                        final Pattern pattern = Pattern.compile( "^[^']+'([^']+).*$" );
                        final Matcher matcher = pattern.matcher( spe.getMessage() );
                        if( matcher.find() ) {
                            final String elementName = matcher.group( 1 );
                            errors.add( new ErrorRecord( spe, "Unable to find XSD definition for element '" + elementName + "'.", "The input file contains the element '" + elementName + "' which is not defined in the Tiger XSD.  The input file is either: 1) an XML file that is not a Tiger script; or 2) this may be a misspelling of a valid Tiger element.", ErrorCode.UNKNOWN_ELEMENT ) );
                        }
                    } else if( spe.getMessage().contains( "Invalid content was found starting with element" ) ) {
                        // Same quote extraction as above, but the element is reported as
                        // MISSPELLED_ELEMENT.
                        final Pattern pattern = Pattern.compile( "^[^']+'([^']+).*$" );
                        final Matcher matcher = pattern.matcher( spe.getMessage() );
                        if( matcher.find() ) {
                            final String elementName = matcher.group( 1 );
                            errors.add( new ErrorRecord( spe, "Unable to find XSD definition for element '" + elementName + "'.", "The input file contains the element '" + elementName + "' which is not defined in the Tiger XSD.  This may be a misspelling of a valid Tiger element.", ErrorCode.MISSPELLED_ELEMENT ) );
                        }
                    } else if( spe.getMessage().contains( "is not allowed to appear in element" ) ) {
                        // These phrase checks run before the cvc-complex-type prefix check, so a
                        // message that has both gets the specific code instead of
                        // SCHEMA_VIOLATION.
                        errors.add( new ErrorRecord( spe, spe.getMessage(), "The input file contains an element that has an incorrect attribute.  This may be a misspelling of a valid Tiger attribute.", ErrorCode.MISSPELLED_ATTRIBUTE ) );
                    } else if( spe.getMessage().contains( "must appear on element " ) ) {
                        errors.add( new ErrorRecord( spe, spe.getMessage(), "The input file contains an element that has a missing required attribute.  The attribute must be included with the given element.", ErrorCode.MISSING_REQUIRED_ATTRIBUTE ) );
                    } else if( spe.getMessage().contains( " is not facet-valid with respect " ) ) {
                        // Both this phrasing and the next one are reported as FACET_VIOLATION,
                        // with the parser message as the headline.
                        errors.add( new ErrorRecord( spe, spe.getMessage(), "The input file contains an element that has an attribute that violates the XSD facet for that attribute.  The attribute value needs to be corrected.", ErrorCode.FACET_VIOLATION ) );
                    } else if( spe.getMessage().contains( " is not a valid value for " ) ) {
                        errors.add( new ErrorRecord( spe, spe.getMessage(), "The input file contains an element that has an attribute that violates the XSD facet for that attribute.  The attribute value needs to be corrected.", ErrorCode.FACET_VIOLATION ) );
                    } else if( spe.getMessage().startsWith( "cvc-complex-type" ) ) {
                        // Keeps the text after the first ": ", so "cvc-complex-type.2.3: Element
                        // 'x' cannot have character children" becomes "Element 'x' cannot have
                        // character children"; if the first colon is not followed by a space, the
                        // whole message is used.
                        final Pattern pattern = Pattern.compile( "^[^:]+: (.*)$" );
                        final Matcher matcher = pattern.matcher( spe.getMessage() );
                        if( matcher.find() ) {
                            errors.add( new ErrorRecord( spe, matcher.group( 1 ), "The input file contains a schema violation.", ErrorCode.SCHEMA_VIOLATION ) );
                        } else {
                            errors.add( new ErrorRecord( spe, spe.getMessage(), "The input file contains a schema violation.", ErrorCode.SCHEMA_VIOLATION ) );
                        }
                    } else {
                        // An unrecognized validation message is only logged, which leaves the list
                        // empty for the fallback.
                        LoggerFacade.warnf( "spe message: %s", spe.getMessage() );
                    }

                }
            }
        } else {
            // Any other reason, including a CaldaNixEmbeddedException whose outer message lacks
            // the parse phrase, is only logged field by field.
            LoggerFacade.warnf( "TigerCoreException.explain()" );
            LoggerFacade.warnf( "MESSAGE        : %s", getMessage() );
            LoggerFacade.warnf( "REASON CLASS   : %s", reason.getClass() );
            LoggerFacade.warnf( "REASON.MESSAGE : %s", reason.getMessage() );
        }

        // Every path reaches this check, so the returned list always holds at least one record.
        if( errors.isEmpty() ) {
            // The exception itself is logged with its message before the generic UNKNOWN_ERROR
            // record is added.
            LoggerFacade.errorf( this, "We were unable to explain this error.  Please send this to Acme Labs - %s", getMessage() );
            errors.add( new ErrorRecord( "There was an error parsing the Tiger script but we were unable to diagnose the problem.", "Here is the error message we received: " + getMessage() + ".  Please send this information to Acme Labs.", ErrorCode.UNKNOWN_ERROR ) );
        }

        // A new list is built on each call, so explain can be repeated and the caller may modify
        // the result.
        return errors;
    }

    /**
     * Package-private accessor that ErrorRecord reads through its enclosing instance.
     */
    String getFileName() {
        return fileName;
    }


    // == inner classes =======================================================

// == (inner) ErrorRecord =================================================
    public class ErrorRecord implements Displayable {


        // == fields ==============================================================

        private final ErrorCode code;
        /**
         * Line and column are kept as text so that records without a parser location can hold
         * "Unknown".
         */
        private final String columnNumber;
        private final String description;
        private final String errorMessage;
        private final String lineNumber;
        private final String theFileName;


        // == constructors ========================================================

        public ErrorRecord( final SAXParseException spe, final String errorMessage, final String description, final ErrorCode code ) {
            // Takes line and column from the parser exception, which reports -1 when a position is
            // not known.
            this( Integer.toString( spe.getLineNumber() ), Integer.toString( spe.getColumnNumber() ), errorMessage, description, code );
        }

        public ErrorRecord( final String errorMessage, final String description, final ErrorCode code ) {
            this( "Unknown", "Unknown", errorMessage, description, code );
        }

        public ErrorRecord( final String lineNumber, final String columnNumber, final String errorMessage, final String description, final ErrorCode code ) {
            // As an inner class, each record takes its file name from the exception that built it,
            // at construction time.
            theFileName = TigerCoreException.this.getFileName();
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            this.errorMessage = errorMessage;
            this.description = description;
            this.code = code;
        }


        // == public methods ======================================================

        public final ErrorCode getCode() {
            return code;
        }

        @Override
        public String toDisplayable() {
            // Renders as message [file, line: column] description [CODE], for example "... [a.xml,
            // 3: 7] ... [NOT_XML]".
            return errorMessage + " [" + theFileName + ", " + lineNumber + ": " + columnNumber + "] " + description + " [" + code + "]";
        }

        @Override
        public String toString() {
            return "ErrorRecord( " + "code=" + code + ", " + "fileName=" + theFileName + ", " + "lineNumber=" + lineNumber + ", " + "columnNumber=" + columnNumber + ", " + "errorMessage=" + errorMessage + ", " + "description=" + description + " )";
        }

    }

}
