/*
 * Builds S2S messages and checks them against an XSD before they are used. Outgoing messages come
 * from commands: the nested builder turns them into a DOM document with one header and one body,
 * and that document is wrapped in S2sMessageImpl. Incoming XML is parsed, wrapped the same way,
 * and then validated against a compiled Schema for its version, which is cached in a shared map. A
 * static flag switches validation on or off for the whole process. Every failure becomes an
 * S2sMessageValidationException, whose explain() turns its chain of causes into ErrorRecords by
 * matching message text.
 */
package com.caldanix.gsa.s2s.message;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.CharacterSet;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

/**
 * S2S Message Factory: static factory methods for obtaining instances of <code>S2sMessage</code>
 */
public final class S2sMessageFactory
{
    /**
     * Compiled Schema objects, at most one per schema version. getSchema fills this on first use
     * and nothing removes entries, so a schema is compiled once and then shared by every thread.
     * It is wrapped in synchronizedMap, and getSchema is also static synchronized, so the check
     * and the put run under the class lock.
     */
    private static final Map<S2sSchemaVersion, Schema> SCHEMA_MAP = Collections
            .synchronizedMap(new HashMap<S2sSchemaVersion, Schema>());

    /**
     * The global switch, read once when the class loads from the named property through
     * PropertiesUtil, defaulting to true. Both validateDocument overloads return at once when it
     * is false, so the getInstance methods then wrap documents without any schema check.
     */
    private static boolean validation = PropertiesUtil.getProperty("com.caldanix.s2s.egm.datamodel.core.types.messages.validation",
            true);

    /*
     * constructMessage variations
     * Given a list of commands to be included in the S2s Message Body, create a S2sMessage 
     * and encapsulate them. 
     */
    public static S2sMessage constructMessage(final S2sSchemaVersion schemaVersion, final S2sSystem toSystem, 
            final S2sSystem fromSystem, final long messageId, final List<S2sCommand> commands)
            throws S2sMessageValidationException {
        // Any failure while building the DOM is caught here and rewrapped with "local" as the file
        // name and an empty error list. This includes an S2sMessageValidationException thrown by a
        // command while it attaches its attributes. The message built here is never passed through
        // validateDocument.
        try {
            // The builder keeps this list itself and walks it only when build() runs. Commands
            // therefore appear in list order, one class element each, and an empty list produces
            // an empty s2sBody.
            S2sMessageBuilder builder = new S2sMessageBuilder(schemaVersion, toSystem, fromSystem,
                                                              messageId, commands);
            return builder.build();
        } catch (Exception e) {
            throw new S2sMessageValidationException(
                    "local", "Unable to parse XML message - " + e.getMessage(), e,
                    new ArrayList<Exception>());
        }
    }
    
    /*
     * constructMessage variations
     * Given a single command to be included in the S2s Message Body, create a S2sMessage.
     */
    public static S2sMessage constructMessage(final S2sSchemaVersion schemaVersion, final S2sSystem toSystem, 
            final S2sSystem fromSystem, final long messageId, final S2sCommand command)
            throws S2sMessageValidationException {
        try {
            // A one-element list, so a single command takes exactly the same builder path as the
            // list overload.
            List<S2sCommand> commands = new ArrayList<S2sCommand>();
            commands.add(command);
            S2sMessageBuilder builder = new S2sMessageBuilder(schemaVersion, toSystem, fromSystem,
                    messageId, commands);
            return builder.build();
        } catch (Exception e) {
            throw new S2sMessageValidationException(
                    "local", "Unable to parse XML message - " + e.getMessage(), e,
                    new ArrayList<Exception>());
        }
    }

    public static S2sMessage getInstance(final Document document, final String fileName,
            final S2sSchemaVersion schemaVersion) throws S2sMessageValidationException {
        // commons-lang Validate throws IllegalArgumentException, and these checks sit before the
        // try. A null argument therefore escapes as that exception, not as an
        // S2sMessageValidationException.
        Validate.notNull(document);
        Validate.notNull(fileName);
        Validate.notNull(schemaVersion);

        try {
            // Wrap first, then validate: validateDocument reads both the schema version and the
            // document back from the message object.
            S2sMessage msg = new S2sMessageImpl(schemaVersion, document);
            validateDocument(msg, fileName);
            return msg;
        } catch (S2sMessageValidationException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure becomes a validation exception labelled with fileName and an
            // empty error list, with the original exception kept as its reason.
            throw new S2sMessageValidationException(
                    fileName, "Unable to parse XML message - " + e.getMessage(), e,
                    new ArrayList<Exception>());
        }
    }

    public static S2sMessage getInstance(final XmlContent message, final S2sSchemaVersion schemaVersion)
            throws S2sMessageValidationException {
        ValidateUtils.notNull(message, "message cannot be null");
        ValidateUtils.notNull(schemaVersion, "schemaVersion cannot be null");

        // "internal" becomes the fileName of any exception and appears in every ErrorRecord
        // display. explain() also tries to open a file by this name in its character-encoding
        // branch; that normally fails and lands in its catch.
        return getInstance(message, "internal", schemaVersion);
    }

    public static S2sMessage getInstance(final XmlContent message, final String fileName,
            final S2sSchemaVersion schemaVersion) throws S2sMessageValidationException {
        try {
            // Parse failures from W3CUtils.parse are not validation exceptions, so they reach the
            // general catch and get the "Unable to parse XML message" prefix. Validation
            // exceptions from the inner call pass through unchanged.
            return getInstance(W3CUtils.parse(message), fileName, schemaVersion);
        } catch (S2sMessageValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new S2sMessageValidationException(
                    fileName, "Unable to parse XML message - " + e.getMessage(), e,
                    new ArrayList<Exception>());
        }
    }

    public static S2sMessage getInstanceNoTransform(final XmlContent message, final String fileName,
            final S2sSchemaVersion schemaVersion) throws S2sMessageValidationException {
        // Same steps as getInstance(Document, ...) but with no null checks and a single catch. A
        // validation exception from validateDocument is therefore caught too and wrapped again.
        // After a schema failure the caller sees "Unable to parse XML message - unable to validate
        // S2S Message", with the validation exception as the reason and an empty error list of its
        // own.
        try {
            Document document = W3CUtils.parse(message);
            S2sMessage msg = new S2sMessageImpl(schemaVersion, document);
            validateDocument(msg, fileName);
            return msg;

        } catch (Exception e) {
            throw new S2sMessageValidationException(
                    fileName, "Unable to parse XML message - " + e.getMessage(), e,
                    new ArrayList<Exception>());
        }
    }

    public static boolean isValidationEnabled() {
        // The same flag that both validateDocument overloads test first.
        return validation;
    }

    public static void setValidation(final boolean newValidation) {
        // Affects every later validateDocument and getInstance call in the process.
        // constructMessage never validates, whatever this is set to.
        validation = newValidation;
    }

    /**
     * Static synchronized: validations through this overload run one at a time, and they share the
     * class lock with getSchema.
     */
    public static synchronized void validateDocument(final S2sMessage message, final String fileName)
            throws S2sMessageValidationException {
        if (!validation) {
            return;
        }

        // Made before the try so the catch below can still attach whatever the handler collected
        // when getSchema or the validator throws part-way through.
        SAXUtil.SaxRecordingErrorHandler errorHandler = new SAXUtil.SaxRecordingErrorHandler();

        try {
            // getSchema throws a RuntimeException when the XSD cannot be loaded. The catch below
            // turns that into a validation exception with the RuntimeException as its reason.
            Schema schema = getSchema(message.getSchemaVersion());
            // A new Validator for each call, so no validator state carries over from one document
            // to the next. Only the compiled Schema is shared.
            Validator validator = schema.newValidator();
            validator.setErrorHandler(errorHandler);

            // Also locks the cached Schema, which other code can reach through SCHEMA_MAP, for the
            // length of the validation.
            synchronized (schema) {
                validator.validate(new DOMSource(message.getDocument()));
            }

            // The validator can return normally while the handler still holds recorded errors.
            // This check turns those into a failure.
            if (!errorHandler.isEmpty()) {
                // The catch below catches this throw and wraps it again with the same recorded
                // errors. Callers therefore receive an exception whose reason is another
                // S2sMessageValidationException, and that inner one has a null reason.
                throw new S2sMessageValidationException(fileName, "unable to validate S2S Message", null, errorHandler.getErrors());
            }

        } catch (Exception e) {
            // Covers schema loading failures, exceptions from the validator and the throw above.
            // Whatever the handler collected goes along as the error collection.
            throw new S2sMessageValidationException(fileName, "unable to validate S2S Message", e, errorHandler.getErrors());
        }
    }

    public static void validateDocument(final S2sSchemaVersion schemaVersion, final XmlContent xml)
            throws S2sMessageValidationException {
        // Uses the same "internal" label as the XmlContent getInstance overload.
        validateDocument(schemaVersion, xml, "internal");
    }

    public static void validateDocument(final S2sSchemaVersion schemaVersion, final XmlContent xml,
            final String fileName) throws S2sMessageValidationException {
        // Same switch as the message overload. When it is off the XML is not even parsed, so
        // malformed input passes here without any error.
        if (!validation) {
            return;
        }

        SAXUtil.SaxRecordingErrorHandler errorHandler = new SAXUtil.SaxRecordingErrorHandler();

        try {
            Schema schema = getSchema(schemaVersion);
            Validator validator = schema.newValidator();
            validator.setErrorHandler(errorHandler);

            // Parsing happens inside the try. A parse failure is therefore reported as "unable to
            // validate S2S Message", with the parser's exception as the reason and whatever the
            // handler collected, which may be nothing.
            validator.validate(new DOMSource(W3CUtils.parse(xml)));

            if (!errorHandler.isEmpty()) {
                // As in the other overload, the catch below wraps this throw again, so the
                // recorded errors end up on both exceptions.
                throw new S2sMessageValidationException(fileName, "unable to validate S2S Message", null, errorHandler.getErrors());
            }

        } catch (Exception e) {
            throw new S2sMessageValidationException(fileName, "unable to validate S2S Message", e, errorHandler.getErrors());
        }
    }

    /**
     * Compiles the XSD for a version on first request and caches it. Being static synchronized,
     * two threads never compile the same version at once. A failure is not cached, so the next
     * call for that version tries again.
     */
    private static synchronized Schema getSchema(final S2sSchemaVersion schemaVersion) {
        if (SCHEMA_MAP.containsKey(schemaVersion)) {
            return SCHEMA_MAP.get(schemaVersion);
        }

        try {
            XSDSchemaUtil.UberSchemaFactoryImpl factory = XSDSchemaUtil.newSchemaFactory();
            // The version supplies the schema source through its getSchema(); StreamSource wraps
            // it and newSchema compiles it, including anything the source refers to.
            StreamSource ss = new StreamSource(schemaVersion.getSchema());
            Schema schema = factory.newSchema(ss);

            SCHEMA_MAP.put(schemaVersion, schema);

            return schema;

        } catch (Exception e) {
            // Unchecked. Callers of this class see it only through validateDocument, whose catch
            // wraps it in a validation exception with the file label.
            throw new RuntimeException("We were unable to load the S2S Schema - " + schemaVersion + ": " + e.getMessage(), e);
        }
    }

    private S2sMessageFactory() {
        // Prevent construction
    }

    /**
     * Common parent of this factory's exceptions. It passes a message and an optional cause on to
     * CaldaNixEmbeddedException.
     */
    public static class S2sMessageException extends CaldaNixEmbeddedException
    {
        private static final long serialVersionUID = 1L;

        public S2sMessageException(final String msg)
        {
            // Delegates with a null cause.
            this(msg, null);
        }

        public S2sMessageException(final String msg, final Throwable t)
        {
            super(msg, t);
        }
    }

    /**
     * Carries a file label and the errors collected during schema validation. explain() reads
     * those errors, together with the chain of reasons, to produce ErrorRecords.
     */
    public static class S2sMessageValidationException extends S2sMessageException
    {
        private static final long serialVersionUID = 1L;

        /**
         * Not final: the two-argument constructors leave it null and the others set it. getErrors
         * returns it as it is, so callers must allow for null.
         */
        private Collection<? extends Exception> errors;
        /**
         * The label shown in every ErrorRecord. It is either a name the caller gave, such as
         * "internal" or "local", or an absolute path when the exception was built from a File.
         */
        private final String fileName;

        /**
         * Leaves errors null, so getErrors() returns null and toString prints "null" for it.
         */
        S2sMessageValidationException(final File fileName, final String msg)
        {
            super(msg);
            // getAbsolutePath resolves a relative File against the current working directory, so
            // records show a full path.
            this.fileName = fileName.getAbsolutePath();
        }

        S2sMessageValidationException(final File fileName, final String msg, final Throwable t)
        {
            super(msg, t);
            this.fileName = fileName.getAbsolutePath();
            // With a cause but no explicit list, errors holds a single UberException made with no
            // arguments, so getErrors() is not empty after this constructor.
            List<Exception> errs = new ArrayList<Exception>();
            errs.add(new UberException());
            errors = errs;
        }

        S2sMessageValidationException(final File fileName, final String msg, final Throwable t,
                final Collection<? extends Exception> errors)
        {
            super(msg, t);
            this.fileName = fileName.getAbsolutePath();
            this.errors = errors;
        }

        /**
         * Leaves errors null, as the File variant does.
         */
        S2sMessageValidationException(final String fileName, final String msg)
        {
            super(msg);
            this.fileName = fileName;
        }

        S2sMessageValidationException(final String fileName, final String msg, final Throwable t)
        {
            super(msg, t);
            this.fileName = fileName;
            // Same single-entry error list as the File variant with a cause.
            List<Exception> errs = new ArrayList<Exception>();
            errs.add(new UberException());
            errors = errs;
        }

        /**
         * Every throw in this factory uses this constructor. The collection is stored, not copied,
         * so later changes to it show through getErrors().
         */
        S2sMessageValidationException(final String fileName, final String msg,
                final Throwable t, final Collection<? extends Exception> errors)
        {
            super(msg, t);
            this.fileName = fileName;
            this.errors = errors;
        }

        /**
         * Maps the underlying parser or validator message to user-facing ErrorRecords. It does
         * this by matching message text, so the branch order decides which code wins when a
         * message contains several phrases. The nested "unable to validate" path expects a
         * CaldaNixEmbeddedException whose own reason is a validation exception, as produced by the
         * wrapping at 183/188.
         */
        public Collection<ErrorRecord> explain()
        {
            // Each branch below adds at most one record and the fallback at the end adds one when
            // none was made, so the returned list holds exactly one record.
            List<ErrorRecord> explainErrors = new ArrayList<ErrorRecord>();

            // A missing reason or a reason without a message becomes "". The contains checks below
            // then just fail instead of throwing.
            String reasonMessage = (getReason() == null || getReason().getMessage() == null)
                    ? "" : getReason().getMessage();

            // These two namespace checks look only at the reason's message, whatever type the
            // reason has, so they win over every branch that looks at the exception type.
            if (reasonMessage.contains("has no namespace"))
            {
                explainErrors.add(new ErrorRecord(
                        "The input file does not look like a SmartEGM Configuration file.",
                        getMessage(),
                        S2sErrorCode.NO_NAMESPACE));
            }
            else if (reasonMessage.contains("wrong namespace"))
            {
                explainErrors.add(new ErrorRecord(
                        "The input file does not look like a SmartEGM Configuration file.",
                        getMessage(),
                        S2sErrorCode.WRONG_NAMESPACE));
            }
            else if (getReason() instanceof SAXParseException)
            {
                // Only two message phrases are recognised for a direct SAX reason. Any other
                // message leaves the list empty, and the fallback record at the end applies.
                SAXParseException spe = (SAXParseException) getReason();

                if (spe.getMessage().contains("Document root element is missing"))
                {
                    explainErrors
                            .add(
                                    new ErrorRecord(
                                            spe,
                                            "The input file does not look like XML.",
                                            "The XML parser reports that the input file does not look like XML.  It may be a text file or some other non-XML file.",
                                            S2sErrorCode.NOT_XML));
                }
                else if (spe.getMessage().contains("Missing whitespace before")
                        || spe.getMessage()
                                .contains("Illegal character or entity reference syntax"))
                {
                    explainErrors
                            .add(
                                    new ErrorRecord(
                                            spe,
                                            "The input file does not look like XML.",
                                            "The XML parser reports that the input file does not look like XML.  It may be an HTML file.",
                                            S2sErrorCode.NOT_XML));
                }
            }
            else
            {
                // Both conditions must hold: the reason's message mentions "unable to validate",
                // and the reason is a CaldaNixEmbeddedException whose own reason can be inspected.
                if (reasonMessage.contains("unable to validate")
                        && getReason() instanceof CaldaNixEmbeddedException)
                {
                    // Two levels down: this exception's reason, and then that reason's own reason,
                    // decide which of the branches below runs.
                    CaldaNixEmbeddedException bee = (CaldaNixEmbeddedException) getReason();

                    if (bee.getReason() instanceof S2sMessageValidationException)
                    {
                        S2sMessageValidationException valExp = (S2sMessageValidationException) bee
                                .getReason();

                        // Only the first error in the collection is examined, so later errors from
                        // the same validation run produce no records. The collection has to hold
                        // at least one entry for this indexing to work.
                        Exception ex = valExp.getErrors().toArray(
                                new Exception[] {})[0];

                        // A first error of any other type adds nothing here, and the fallback
                        // record at the end applies.
                        if (ex instanceof SAXParseException)
                        {
                            SAXParseException spe = (SAXParseException) ex;

                            if (spe.getMessage().contains(
                                    "Cannot find the declaration of element"))
                            {
                                // The leading [^']+ runs up to the first quote and group 1 takes
                                // the text up to the next quote. Example: "cvc-elt.1: Cannot find
                                // the declaration of element 'foo'." gives "foo". A message with
                                // no quote fails find() and adds no record.
                                Pattern pattern = Pattern.compile(
                                    "^[^']+'([^']+).*$");
                                Matcher matcher = pattern.matcher(spe.getMessage());

                                if (matcher.find())
                                {
                                    String elementName = matcher.group(1);

                                    explainErrors
                                            .add(
                                                    new ErrorRecord(
                                                            spe,
                                                            "Unable to find XSD definition for element '"
                                                                    + elementName + "'.",
                                                            "The input file contains the element '"
                                                                    + elementName
                                                                    + "' which is not defined in the SmartEGM Configuration XSD.  The input file is either: "
                                                                    + "1) an XML file that is not a SmartEGM Configuration file; or 2) the element is a "
                                                                    + "misspelling of a valid SmartEGM Configuration element.",
                                                            S2sErrorCode.UNKNOWN_ELEMENT));
                                }
                            }
                            else
                            {
                                if (spe.getMessage().contains(
                                        "Invalid content was found starting with element"))
                                {
                                    // Same first-quoted-name capture. Example: "...Invalid content
                                    // was found starting with element 'bar'. One of ..." gives
                                    // "bar".
                                    Pattern pattern = Pattern
                                            .compile("^[^']+'([^']+).*$");
                                    Matcher matcher = pattern.matcher(spe.getMessage());

                                    if (matcher.find())
                                    {
                                        String elementName = matcher.group(1);
                                        explainErrors
                                                .add(
                                                        new ErrorRecord(
                                                                spe,
                                                                "Unable to find XSD definition for element '" + elementName + "'.",
                                                                ("The input file contains the element '" + elementName + "' which is not defined in the " +
                                                                        "SmartEGM Configuration XSD.  This may be caused by a misspelling of a valid SmartEGM " +
                                                                        "Configuration element."),
                                                                S2sErrorCode.MISSPELLED_ELEMENT));
                                    }
                                }
                                else
                                {
                                    if (spe.getMessage().contains(
                                            "is not allowed to appear in element"))
                                    {
                                        // Needs two quoted spans. Example: "Attribute 'colour' is
                                        // not allowed to appear in element 'shape'." gives
                                        // "colour" in group 1 and "shape" in group 2. With fewer
                                        // than two quoted spans nothing is added.
                                        Pattern pattern = Pattern
                                                .compile("^[^']+'([^']+)'[^']+'([^']+)'.*$");
                                        Matcher matcher = pattern.matcher(spe.getMessage());

                                        if (matcher.find())
                                        {
                                            String attributeName = matcher.group(1);
                                            String elementname = matcher.group(2);

                                            explainErrors
                                                    .add(
                                                            new ErrorRecord(
                                                                    spe,
                                                                    "The attribute '" + attributeName + "' is not allowed on element '" + elementname + "'.",
                                                                    "The input file contains an element that has an incorrect attribute.  This"
                                                                            + " may be a misspelling of a valid SmartEGM Configuration attribute.",
                                                                            S2sErrorCode.MISSPELLED_ATTRIBUTE));
                                        }
                                    }
                                    else
                                    {
                                        if (spe.getMessage().contains(
                                                "must appear on element ")
                                                )
                                        {
                                            // No name is extracted here; the parser's message is
                                            // used as the summary exactly as it is.
                                            explainErrors
                                                    .add(
                                                            new ErrorRecord(
                                                                    spe,
                                                                    spe.getMessage(),
                                                                    "The input file contains an element that has a missing required attribute.  The attribute must be included with the given element.",
                                                                    S2sErrorCode.MISSING_REQUIRED_ATTRIBUTE));
                                        }
                                        else
                                        {
                                            if (spe.getMessage().contains(
                                                    " is not facet-valid with respect ") ||
                                                    spe.getMessage().contains(" is not a valid value for ")
                                                    )
                                            {
                                                // Either phrase maps to FACET_VIOLATION, and again
                                                // the raw message serves as the summary.
                                                explainErrors
                                                        .add(
                                                                new ErrorRecord(
                                                                        spe,
                                                                        spe.getMessage(),
                                                                        "The input file contains an element that has an attribute that violates the XSD facet for that attribute.  The attribute value needs to be corrected.",
                                                                        S2sErrorCode.FACET_VIOLATION));
                                            }
                                            else
                                            {
                                                if (spe.getMessage().contains(
                                                        "The content of element "))
                                                {
                                                    // Takes the first quoted name. Example: "The content
                                                    // of element 'header' is not complete." gives
                                                    // "header".
                                                    Pattern pattern = Pattern.compile("^[^']+'([^']+)'.*$");
                                                    Matcher matcher = pattern.matcher(spe.getMessage());

                                                    if (matcher.find())
                                                    {
                                                        String elementname = matcher.group(1);

                                                        explainErrors
                                                                .add(new ErrorRecord(
                                                                        spe,
                                                                        "The element '"
                                                                                + elementname
                                                                                + "' is not complete.  A required child element is missing.",
                                                                        "The input file contains an element that does not conform to the schema."
                                                                                + "  The element in violation is missing a required child element.",
                                                                                S2sErrorCode.SCHEMA_VIOLATION));
                                                    }
                                                }
                                                else
                                                {
                                                    if (spe.getMessage().contains(
                                                            "Premature end of file."))
                                                    {
                                                        // Matched with contains here, so text around the
                                                        // phrase still matches. The branch for a direct SAX
                                                        // reason further down uses exact equality for the
                                                        // same phrase.
                                                        explainErrors
                                                                .add(new ErrorRecord(
                                                                        spe,
                                                                        "Encountered the end of the file prematurely.  "
                                                                                +
                                                                                "Either the file is not XML or is invali XML.",
                                                                        getMessage(),
                                                                        S2sErrorCode.NOT_XML));
                                                    }
                                                    else
                                                    {
                                                        // Exact equality: any extra or different wording
                                                        // misses this branch.
                                                        if ("White spaces are required between publicId and systemId."
                                                                .equals(spe.getMessage()))
                                                        {
                                                            explainErrors
                                                                    .add(
                                                                            new ErrorRecord(
                                                                                    spe,
                                                                                    "The input file does not look like an XML file.  "
                                                                                            +
                                                                                            spe.getMessage(),

                                                                                            getMessage(),
                                                                            S2sErrorCode.NOT_XML));
                                                        }
                                                        else
                                                        {
                                                            if (spe
                                                                    .getMessage()
                                                                    .contains(
                                                                            "cvc-elt.1: Cannot find the declaration of element "))
                                                            {
                                                                explainErrors
                                                                        .add(
                                                                                new ErrorRecord(
                                                                                        spe,
                                                                                        "There was an XSD error.  "
                                                                                                +
                                                                                                spe.getMessage(),

                                                                                                getMessage(),
                                                                                S2sErrorCode.WRONG_NAMESPACE));
                                                            }
                                                            else
                                                            {
                                                                // Also exact equality; a longer message with this
                                                                // text in it falls through to the next test.
                                                                if ("Content is not allowed in prolog."
                                                                        .equals(spe
                                                                                .getMessage()))
                                                                {
                                                                    explainErrors
                                                                            .add(
                                                                                    new ErrorRecord(
                                                                                            spe,
                                                                                            "There was an XML parsing error.  The file may not be XML.  "
                                                                                                    +
                                                                                                    spe.getMessage(),

                                                                                                    getMessage(),
                                                                                    S2sErrorCode.NOT_XML));
                                                                }
                                                                else
                                                                {
                                                                    // A message with this phrase is filed as NOT_XML,
                                                                    // the same code the branch for a direct SAX reason
                                                                    // below uses.
                                                                    if (spe
                                                                            .getMessage()
                                                                            .contains(
                                                                                    "The value of attribute "))
                                                                    {
                                                                        explainErrors
                                                                                .add(
                                                                                        new ErrorRecord(
                                                                                                spe,
                                                                                                "There was an XML parsing error: "
                                                                                                        +
                                                                                                        spe.getMessage(),
                                                                                                        getMessage(),
                                                                                        S2sErrorCode.NOT_XML));
                                                                    }
                                                                    else
                                                                    {
                                                                        if (spe
                                                                                .getMessage()
                                                                                .contains(
                                                                                        "The element type \""))
                                                                        {
                                                                            // Filed as MISSPELLED_ELEMENT here. The branch for a
                                                                            // direct SAX reason below has no test for this
                                                                            // phrase, so there a message like this can only
                                                                            // match its end-tag or attribute test.
                                                                            explainErrors
                                                                                    .add(
                                                                                            new ErrorRecord(
                                                                                                    spe,
                                                                                                    "There was an XML parsing error: "
                                                                                                            +
                                                                                                            spe.getMessage(),
                                                                                                            getMessage(),
                                                                                            S2sErrorCode.MISSPELLED_ELEMENT));
                                                                        }
                                                                        else
                                                                        {
                                                                            // Unrecognised messages are only logged. The list
                                                                            // stays empty, and the fallback record at the end
                                                                            // reports the raw message.
                                                                            LoggerFacade
                                                                                    .warnf(
                                                                                            "S2sMessageValidationException.explain: spe-message: %s",
                                                                                            spe
                                                                                                    .getMessage());
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Reached when the middle exception's reason is a parser error itself
                        // rather than a nested validation exception. Most tests here compare whole
                        // strings, so a reworded parser message falls through to the fallback.
                        if (bee.getReason() instanceof SAXParseException)
                        {
                            SAXParseException spe = (SAXParseException) bee.getReason();

                            if ("Premature end of file.".equals(spe.getMessage()))
                            {
                                explainErrors
                                        .add(new ErrorRecord(
                                                spe,
                                                "Encountered the end of the file prematurely.  "
                                                        + "Either the file is not XML or is invali XML.",
                                                getMessage(),
                                                S2sErrorCode.NOT_XML));
                            }
                            else
                            {
                                // Either of two exact parser messages counts as input that is not
                                // XML.
                                if ("White spaces are required between publicId and systemId."
                                        .equals(spe.getMessage())
                                        || "The entity name must immediately follow the '&' in the entity reference.".equals(spe
                                                .getMessage()))
                                {
                                    explainErrors
                                            .add(
                                                    new ErrorRecord(
                                                            spe,
                                                            "The input file does not look like an XML file.  "
                                                                    +
                                                                    spe.getMessage(),

                                                                    getMessage(),
                                                    S2sErrorCode.NOT_XML));
                                }
                                else
                                {
                                    if (spe
                                            .getMessage()
                                            .contains(
                                                    "cvc-elt.1: Cannot find the declaration of element "))
                                    {
                                        explainErrors
                                                .add(
                                                        new ErrorRecord(
                                                                spe,
                                                                "There was an XSD error.  "
                                                                        +
                                                                        spe.getMessage(),

                                                                        getMessage(),
                                                        S2sErrorCode.WRONG_NAMESPACE));
                                    }
                                    else
                                    {
                                        if ("Content is not allowed in prolog.".equals(spe
                                                .getMessage()))
                                        {
                                            explainErrors
                                                    .add(
                                                            new ErrorRecord(
                                                                    spe,
                                                                    "There was an XML parsing error.  The file may not be XML.  "
                                                                            +
                                                                            spe.getMessage(),

                                                                            getMessage(),
                                                            S2sErrorCode.NOT_XML));
                                        }
                                        else
                                        {
                                            // A message with neither phrase adds nothing here, so
                                            // the fallback applies.
                                            if (spe
                                                    .getMessage()
                                                    .contains(
                                                            " must be terminated by the matching end-tag ")
                                                            ||
                                                            spe.getMessage().contains(
                                                                    "The value of attribute ") )
                                            {
                                                explainErrors
                                                        .add(
                                                                new ErrorRecord(
                                                                        spe,
                                                                        "There was an XML parsing error: "
                                                                                +
                                                                                spe.getMessage(),
                                                                                getMessage(),
                                                                S2sErrorCode.NOT_XML));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (bee.getReason() instanceof IllegalArgumentException)
                            {
                                // An IllegalArgumentException reason is read as a facet violation.
                                // It carries no position, so the three-argument ErrorRecord fills
                                // line and column with "Unknown".
                                explainErrors
                                        .add(new ErrorRecord(
                                                bee.getReason().getMessage(),
                                                "There was a facet violation. " + this.getMessage(),
                                                S2sErrorCode.FACET_VIOLATION));
                            }
                            else
                            {
                                if (bee.getReason() instanceof CharConversionException)
                                {
                                    // Re-reads the file named by fileName to find the first line
                                    // whose text changes when its bytes are decoded as UTF-8, and
                                    // reports that line and, where it can, the column.
                                    BufferedReader br = null;

                                    try
                                    {
                                        // FileReader decodes with the platform default charset.
                                        // When fileName is not a readable path, such as
                                        // "internal", this constructor throws and the catch below
                                        // records a general character-set problem.
                                        br = new BufferedReader(new FileReader(fileName));

                                        String inline;

                                        int lineNumber = 1;

                                        OUTER: while ( (inline = br.readLine()) != null )
                                        {
                                            // Round trip: getBytes() encodes the line with the
                                            // default charset, and TextUtil decodes those bytes as
                                            // UTF-8. A line that comes back unchanged is treated
                                            // as fine.
                                            String utf8Str = TextUtil.newStringSilent( inline.getBytes(), CharacterSet.UTF8 );

                                            // we have a difference
                                            if ( !inline.equals( utf8Str) )
                                            {
                                                int inlineLength = inline.length();
                                                int utf8Length = utf8Str.length();

                                                // When the lengths differ, positions no longer line
                                                // up, so column "0" is recorded instead of a
                                                // position.
                                                if ( inlineLength != utf8Length )
                                                {
                                                    explainErrors.add(
                                                            new ErrorRecord("" + lineNumber,
                                                                    "" + "0",
                                                                    "Character encoding problem.",
                                                                    "There was a character encoding problem on line " +
                                                                            lineNumber,
                                                                            S2sErrorCode.CHARACTER_ENCODING_ERROR));
                                                }
                                                else
                                                {
                                                    // Equal lengths: the first differing index, counted
                                                    // from 1, becomes the column. Example: "abc" against
                                                    // "abX" first differ at index 2, which is reported
                                                    // as position 3.
                                                    for ( int i = 0; i < inlineLength; i++ )
                                                    {
                                                        char c1 = inline.charAt( i );
                                                        char c2 = utf8Str.charAt( i );

                                                        if ( c1 != c2 )
                                                        {
                                                            explainErrors.add(new ErrorRecord("" + lineNumber,
                                                                     "" + (i + 1),
                                                                     "Character encoding problem.",
                                                                     "There was a character encoding problem on line " +
                                                                      lineNumber + " at character position " + (i + 1),
                                                                      S2sErrorCode.CHARACTER_ENCODING_ERROR));
                                                            break;
                                                        }
                                                    }
                                                }

                                                // Stops after the first differing line, so at most
                                                // one record is made. If no line differs, the list
                                                // stays empty and the fallback applies.
                                                break OUTER;
                                            }

                                            // Line numbers start at 1 and advance only past lines
                                            // that came back unchanged.
                                            ++lineNumber;
                                        }

                                    }
                                    catch ( Exception e )
                                    {
                                        // Any failure while opening, reading or decoding yields
                                        // one record with no line or column.
                                        explainErrors.add(
                                                new ErrorRecord(bee.getReason().getMessage(),
                                                        "There was a character set problem in the message. " + this.getMessage(),
                                                        S2sErrorCode.CHARACTER_ENCODING_ERROR));
                                    }
                                    finally
                                    {
                                        // Runs whether or not reading worked. br is still null
                                        // when the FileReader constructor threw.
                                        FileUtil.close( br );
                                    }
                                }
                                else
                                {
                                    // A null reason adds nothing and leaves the fallback. Any
                                    // other reason type is reported as INTERNAL_ERROR, using its
                                    // toString as the message.
                                    if (bee.getReason() != null)
                                    {
                                        explainErrors
                                                .add(new ErrorRecord(
                                                        bee.getReason().toString(),
                                                        "We had some sort of internal problem parsing the SmartEGM Configuration file.  This error is"
                                                                +
                                                                " related to the underlying code.  Please report this to CaldaNix.",
                                                                S2sErrorCode.INTERNAL_ERROR));
                                    }
                                }
                            }
                        }
                    }
                }// validation error...
                else
                {
                    // Reached when the reason's message lacks "unable to validate" or the reason
                    // is not a CaldaNixEmbeddedException. Only logging happens, and the fallback
                    // record follows.
                    LoggerFacade.warnf("S2sMessageValidationException.explain()");
                    LoggerFacade.warnf("MESSAGE        : %s", getMessage());
                    if (getReason() != null)
                    {
                        LoggerFacade.warnf("REASON CLASS   : %s",
                            getReason().getClass());
                        LoggerFacade.warnf(
                                "REASON.MESSAGE : %s", getReason().getMessage());
                    }
                }
            }

            if (explainErrors.isEmpty())
            {
                LoggerFacade.errorf(
                    this,
                    "We were unable to explain this error.  Pease send this to CaldaNix - %s",
                        getMessage());

                // Prefers the reason's message, and falls back to this exception's own message
                // only when there is no reason.
                explainErrors
                        .add(new ErrorRecord(
                                "There was an error parsing the XML but we were unable to diagnose the problem.",
                                "Here is the error message we received: [" +
                                (getReason() == null ? getMessage() : getReason().getMessage()) +
                                "].  Please send this information to CaldaNix.",
                            S2sErrorCode.UNKNOWN_ERROR));
            }

            return explainErrors;
        }

        public Collection<? extends Exception> getErrors() {
            // Returns null after a two-argument constructor; otherwise returns the stored
            // collection itself.
            return errors;
        }

        @Override
        public String toString()
        {
            // Appends the error collection's own toString, which is "null" when no collection was
            // set.
            return super.toString() + ", validation errors = " + errors;
        }

        String getFileName()
        {
            // Package-private. ErrorRecord reads it through its enclosing exception so that every
            // record shows the same label.
            return fileName;
        }

        /**
         * Non-static, so each record belongs to the exception that made it and displays that
         * exception's fileName. Line and column are kept as strings so that "Unknown" and "0" can
         * stand where numbers would otherwise go.
         */
        public class ErrorRecord implements Displayable
        {
            private final S2sErrorCode code;
            private final String columnNumber;
            private final String description;
            private final String errorMessage;
            private final String lineNumber;

            ErrorRecord(final SAXParseException spe, final String errorMessage,
                    final String description, final S2sErrorCode code)
            {
                // The position comes from the parse exception. SAX reports -1 when a position is
                // unavailable, so "-1" can appear in the output.
                this(Integer.toString(spe.getLineNumber()),
                     Integer.toString(spe.getColumnNumber()),
                     errorMessage,
                     description,
                     code);
            }

            ErrorRecord(final String errorMessage, final String description, final S2sErrorCode code)
            {
                // "Unknown" fills both position fields.
                this("Unknown", "Unknown", errorMessage, description, code);
            }

            /**
             * Argument order matters: errorMessage, the short summary, comes before description,
             * the longer explanation.
             */
            ErrorRecord(final String lineNumber, final String columnNumber, final String errorMessage,
                        final String description, final S2sErrorCode code)
            {
                this.lineNumber = lineNumber;
                this.columnNumber = columnNumber;
                this.errorMessage = errorMessage;
                this.description = description;
                this.code = code;
            }

            public final S2sErrorCode getCode()
            {
                return code;
            }

            public String toDisplayable()
            {
                // Example: errorMessage "Bad", file "a.xml", line "3", column "7" and description
                // "D" render as "Bad [a.xml, 3, 7] D [", then the code's string form and "]".
                return errorMessage + " [" + getFileName() + ", " + lineNumber + ", "
                        + columnNumber + "] " + description + " [" + code + "]";
            }

            @Override
            public String toString()
            {
                return "ErrorRecord( code=" + code + ", errorMessage=" + errorMessage
                        + ", description=" + description
                        + ", fileName=" + getFileName() + ", lineNumber=" + lineNumber
                        + ", columnNumber=" + columnNumber + " )";
            }
        }
    }

    /*
     * Based on the arguments available, construct the S2sMessage
     */
    private static class S2sMessageBuilder {
        /**
         * Walked in order by constructEnvelope, each command producing one class element in the
         * body.
         */
        private final List<S2sCommand>  commands;
        /**
         * Taken once in the constructor, so every header this builder makes carries the same send
         * time.
         */
        private final Calendar          dateTimeSent;
        private final S2sSystem         fromSystem;
        private final long              messageId;
        private final S2sSchemaVersion  schemaVersion;
        private final S2sSystem         toSystem;

        /**
         * Stores the arguments without checks. A null only shows up when build() uses it.
         */
        S2sMessageBuilder(final S2sSchemaVersion schemaVersion, final S2sSystem toSystem, 
                final S2sSystem fromSystem, final long messageId, final List<S2sCommand> commands) {
            this.schemaVersion = schemaVersion;
            this.toSystem      = toSystem;
            this.fromSystem    = fromSystem;
            this.messageId     = messageId;
            this.commands      = commands;
            this.dateTimeSent  = DateUtil.newInstance();
        }

        /* build()
         * Constructs a document and then creates the S2sMessage with the constructed document.
         * @return    an S2sMessage comprised of an S2sHeader and S2sBody
         * @throws    any exceptions encountered on document construction are thrown.
         */
        S2sMessage build() throws Exception {
            // The document is complete before S2sMessageImpl receives it: constructEnvelope
            // attaches the root element last, after the header and body are filled.
            return new S2sMessageImpl(schemaVersion, constructEnvelope());
        }

        /* assignClassElementAttributes()
         * Sets the class-level attributes of the command on the class element.
         */
        private void assignClassElementAttributes(final Element classElement, final S2sCommand command) {
            // Every class-level attribute is written through S2sDomUtils with the "base" tag and
            // this builder's schema version, whatever tag the element itself was created with.
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "propertyId",   command.getPropertyId());
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "commandId",    command.getCommandId());
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "dateTime",     command.getDateTime());
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "timeToLive",   (long) 0);
            
            // getErrorCode() must not return null. errorCode and errorText are written only for
            // commands that carry an error code, and constructClassElement uses the same test to
            // leave out the command child for those commands.
            if ( ! command.getErrorCode().isEmpty() ) {
                S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "errorCode", command.getErrorCode(), "");
                S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "errorText", command.getErrorText(), "");
            }

            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "sessionId",    command.getSessionId());
            // NOTIFICATION sessions get no sessionType attribute; every other session type is
            // written.
            if (command.getSessionType() != S2sSessionType.NOTIFICATION) {
                S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "sessionType",  command.getSessionType());
            }
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "timeToLive",   command.getTimeToLive());
            S2sDomUtils.addAttribute(schemaVersion, "base", classElement, "sessionRetry", command.getSessionRetry());
        }

        /* assignCommandElementAttributes()
         * Lets the command attach its xml attributes to the command element. 
         * @throws    S2sMessageValidationException if there are any problems assigning the attribute values.
         */
        private void assignCommandElementAttributes(final Element commandElement, final S2sCommand command)
                throws S2sMessageValidationException {
            // The command decides which attributes go on its own element. Any
            // S2sMessageValidationException it throws propagates through build() to
            // constructMessage, which wraps it.
            command.attachCommandAttributes(commandElement);
        }

        private Element constructClassElement(final Document document, final S2sCommand command)
                throws S2sMessageValidationException {
            // The class element's tag and name come from the command and its S2s class. Its
            // attributes are set before the optional command child is appended.
            Element classElement = createElement(command.getClassTag(), document, command.getS2sClass().getClassName());
            assignClassElementAttributes(classElement, command);
 
            // The command element is only added when the command carries no error code.
            if (command.getErrorCode().isEmpty()) {
                classElement.appendChild(constructCommandElement(document, command));
            }

            return classElement;
        }

        /* constructCommandElement()
         * Creates the element, sets attributes, and returns the constructed command element
         * @param document
         * @return                       The created command element.
         */
        private Element constructCommandElement(final Document document, final S2sCommand command)
                throws S2sMessageValidationException {
            // Tag and name come from the command itself, so different command types produce
            // differently named child elements.
            Element commandElement = createElement(command.getCommandTag(), document, command.getCommandName());
            assignCommandElementAttributes(commandElement, command);
            return commandElement;
        }

        /* constructEnvelope()
         * Constructs the large sections of the S2sMessage in the form an Element, they are assigned to the document element.
         * @throws    S2sMessageValidationException   If we have problems assigning xml elements to their attributes.
         * return    The constructed document
         */
        private Document constructEnvelope() throws S2sMessageValidationException {
            // create a new DOM Document 
            Document document   = createDomDocument();

            // The root is made first but attached to the document only after the header and body
            // are filled, so the document never holds a half-built tree.
            Element s2sMessage  = createElement("base", document, "s2sMessage");
            Element s2sHeader   = constructS2sHeaderElement(document);

            // The body has to exist before the loop, because each command becomes one child of it.
            Element s2sBody     = constructS2sBodyElement(document);
           
            // Now elements are added to the s2sBody, once for each command passed in the constructor.
            for ( S2sCommand command : commands ) {
                s2sBody.appendChild(constructClassElement(document, command));
            }

            // Header before body: the order of these two appends fixes the element order under the
            // root.
            s2sMessage.appendChild(s2sHeader);
            s2sMessage.appendChild(s2sBody);
            document.appendChild(s2sMessage);
            return document;
        }

        /* constructS2sBodyElement()
         * @return    The empty S2s Body element.
         */
        private Element constructS2sBodyElement(final Document document) {
            // Starts empty; constructEnvelope adds one class element per command.
            return createElement("base", document, "s2sBody");
        }

        /* constructS2sHeaderElement()
         * Creates the element, sets its attributes, returns the constructed header element
         */
        private Element constructS2sHeaderElement(final Document document) {
            // Header attributes come only from the builder's fields, so one builder always
            // produces the same header.
            Element s2sHeader = createElement("base", document, "s2sHeader");

            S2sDomUtils.addAttribute(schemaVersion, "base", s2sHeader, "toSystem",     toSystem);
            S2sDomUtils.addAttribute(schemaVersion, "base", s2sHeader, "fromSystem",   fromSystem);
            S2sDomUtils.addAttribute(schemaVersion, "base", s2sHeader, "dateTimeSent", dateTimeSent);
            S2sDomUtils.addAttribute(schemaVersion, "base", s2sHeader, "messageId",   messageId, 0L);

            return s2sHeader;
        }

        /* createDomDocument()
         * Helper function to create a DOM ROOT document object
         * @return    The created document
         * @throw     We return null on failure after logging the failure.
         */
        private Document createDomDocument() {
            try {
                // Used only to make an empty document, never to parse, so factory settings such as
                // namespace awareness play no part here.
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                return builder.newDocument();
            } catch ( ParserConfigurationException e ) {
                LoggerFacade.errorf(e, "Unable to create DOM document - %s",
                                    e.getMessage());
                return null;
            }
        }

        /* createElement()
         * Helper function to create an element
         * @param tag             The schema tag used for the element
         * @param document        The document used to contain the element
         * @param elementName     The name of the element to be created
         * @return                The created Element object 
         */
        private Element createElement(final String tag, final Document document, final String elementName) {
            // Every element goes through S2sDomUtils with this builder's schema version and the
            // given tag, so the header, body, class and command elements are all made the same
            // way.
            return S2sDomUtils.createElement(schemaVersion, tag, document, elementName);
        }
    }
}
