/*
 * Loads the Marlie Script XSD and validates scripts given as DOM documents, files or XML text. The
 * schema comes from a file named by a property, or from MarlieScript.xsd on the class path, and
 * may be rewritten for a vendor. Each vendor string gets one ValidatorWrapper in a static map
 * shared by all instances. The wrapper builds a Schema on first use and keeps the resulting
 * Validator for later calls. A recording error handler, cleared before each run, gathers errors,
 * and they are copied into the G2SMessageValidationException thrown when any were recorded or the
 * validator failed.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

/////////////////////////////////////////////////////////////////////////////
/// This class is used to load the Marlie Script schema and to validate
/// Marlie Script documents against it.
public class MarlieScriptFileValidator
{
    /**
     * Property key whose value, when defined, replaces the class-path lookup of the schema file.
     */
    public static final String EGM_CONFIG_FILE_XSD =
        "com.caldanix.g2s.smarthost.v1.scripting.marlie.FileValidator.filename";

    /**
     * Gates all three validateDocument methods. Nothing in this class assigns it, so validation
     * always runs.
     */
    private static boolean     validation          = true;
    /**
     * Static, so every instance of this class shares these validators. getValidator guards it with
     * its own monitor rather than the instance lock.
     */
    private static final Map<String, ValidatorWrapper> VALIDATOR_MAP =
        CollectionUtil.newMap("VALIDATOR_MAP", String.class);

    public static File getTheSchemaFileName()
    {
        if (PropertiesUtil.isPropertyDefined(EGM_CONFIG_FILE_XSD))
        {
            return new File(PropertiesUtil.getProperty(EGM_CONFIG_FILE_XSD));
        }

        return ClassPathUtil.findFileOnClassPath("MarlieScript.xsd");
    }

    private static Document getTheSchemaDom(final String vendor) throws Exception
    {
        // A null or empty vendor falls back to parsing the base schema file unchanged. Any other
        // value gets the schema that MarlieScriptXsdTransformer produces for that vendor.
        if ((vendor != null) && (!vendor.isEmpty()))
        {
            return new MarlieScriptXsdTransformer(vendor).execute();
        }
        return W3CUtils.parse(getTheSchemaFileName());
    }

    MarlieScriptFileValidator()
    {
    }

    /// This method creates a new Schema  object representing the
    /// XSD schema for the Marlie Script file used in this system.

    synchronized Schema getSchema(final String vendor)
    {
        try
        {
            final XSDSchemaUtil.UberSchemaFactoryImpl factory = XSDSchemaUtil.newSchemaFactory();

            final Document schemaDocument = getTheSchemaDom(vendor);
            final Source source = new DOMSource(schemaDocument);
            
            return factory.newSchema(source);
        }
        catch (final Exception e)
        {
            // Any failure to load or parse becomes an unchecked exception. Its message names the
            // base schema file even when a vendor transform was the source.
            throw new UberRuntimeException(
                e,
                "We were unable to load the Marlie Script Schema: %s - %s [vendor=%s]",
                getTheSchemaFileName(),
                e.getMessage(),
                vendor);
        }
    }

    /// This method validates the contents of the specified DOM Document
    /// object using the schema represented by the current object.
    ///
    /// @param document the Document representing the Marlie Script file
    ///                 in XML format
    /// @param fileName the name reported in validation errors
    /// @throws G2SMessageValidationException
    synchronized void validateDocument(final Document document,
                                       final String   fileName,
                                       final String   vendor) throws G2SMessageValidationException
    {
        ValidateUtils.notNull(document, "document argument cannot be null");
        ValidateUtils.notNull(vendor, "file argument cannot be null");

        if (validation)
        {
            // Validation errors surface as the exception thrown by the wrapper; fileName only
            // labels that exception.
            getValidator(vendor).validate(document, fileName);
        }
    }

    /// This method validates the supplied file using the schema represented
    /// by the current object.
    ///
    /// @param file the file to be validated
    /// @throws G2SMessageValidationException if the file is not valid
    synchronized void validateDocument(final File file, final String vendor) throws G2SMessageValidationException
    {
        ValidateUtils.notNull(file, "file argument cannot be null");
        ValidateUtils.notNull(vendor, "file argument cannot be null");

        if (validation)
        {
            getValidator(vendor).validate(file);
        }
    }

    /// This method validates the supplied XML content using the schema
    /// represented by the current object.
    ///
    /// @param content the content to be validated
    /// @throws G2SMessageValidationException if the content is not valid
    synchronized void validateDocument(final XmlContent content, final String vendor)
        throws G2SMessageValidationException
    {
        // Unlike the other two overloads, this one does not check vendor for null and passes it to
        // getValidator as given.
        ValidateUtils.notNull(content, "content argument cannot be null");

        if (validation)
        {
            getValidator(vendor).validate(content);
        }
    }

    private ValidatorWrapper getValidator(final String vendor)
    {
        synchronized (VALIDATOR_MAP)
        {
            // A wrapper is created at most once per vendor string. The check and the put both
            // happen under the map lock, so two threads asking for the same vendor share one
            // wrapper.
            if (! VALIDATOR_MAP.containsKey(vendor))
            {
                final ValidatorWrapper validator = new ValidatorWrapper(vendor);
                VALIDATOR_MAP.put(vendor, validator);
            }

            return VALIDATOR_MAP.get(vendor);
        }
    }

    /**
     * This is an inner (non-static) class, so getSchema runs on the instance that first asked for
     * this vendor, even when later instances reuse the wrapper from the static map.
     */
    private class ValidatorWrapper
    {
        /**
         * One handler per wrapper, shared by all its validations. The synchronized validate
         * methods keep one run from clearing another run's errors.
         */
        private final SAXUtil.SaxRecordingErrorHandler errorHandler;
        /**
         * Null until the first validate call. allocateValidator fills it once, and it is reused
         * afterwards.
         */
        private volatile Validator validator;
        private final String vendor;

        ValidatorWrapper(final String vendor)
        {
            this.vendor       = vendor;
            this.errorHandler = new SAXUtil.SaxRecordingErrorHandler();
        }

        @Override
        public String toString()
        {
            return "ValidatorWrapper( vendor=" + vendor + ", " +
                   "validator=" + validator + " )";
        }

        public synchronized void validate(
            final Document document,
            final String   fileName) throws G2SMessageValidationException
        {
            ValidateUtils.notNull(document, "document cannot be null");

            allocateValidator();

            try
            {
                // Without this, errors from an earlier run would leak into this result.
                errorHandler.clear();

                validator.validate(new DOMSource(document));

                // The document is valid only when the handler recorded nothing. Recorded errors
                // and an exception from the validator both lead to the throw below.
                if (errorHandler.isEmpty())
                {
                    return;
                }
            }
            catch (final Exception e)
            {
                // reported through the exception below
            }

            // The thrown exception carries only the recorded errors; the caught exception is not
            // attached.
            throw createException(fileName);
        }

        public synchronized void validate(final File file) throws G2SMessageValidationException
        {
            ValidateUtils.notNull(file, "file cannot be null");

            allocateValidator();

            try
            {
                errorHandler.clear();

                // The validator reads the file through a StreamSource, and any resulting exception
                // names the file by its absolute path.
                validator.validate(new StreamSource(file));

                if (errorHandler.isEmpty())
                {
                    return;
                }
            }
            catch (final Exception e)
            {
                // reported through the exception below
            }

            throw createException(file);
        }

        public synchronized void validate(final XmlContent content)
            throws G2SMessageValidationException
        {
            ValidateUtils.notNull(content, "content cannot be null");

            allocateValidator();

            try
            {
                errorHandler.clear();

                // The text is validated from an in-memory reader, so errors are labelled
                // xml-content instead of with a file name.
                validator.validate(new StreamSource(new StringReader(content.getContent())));

                if (! errorHandler.isEmpty())
                {
                    throw new G2SMessageValidationException(
                        "xml-content",
                        "unable to validate Marlie Script",
                        null, new ArrayList<>(errorHandler.getErrors()));
                }

                return;
            }
            catch (final Exception e)
            {
                // Failures from the validator are wrapped with their cause attached, along with
                // any errors recorded before the failure.
                throw new G2SMessageValidationException(
                    "xml-content",
                    "unable to validate Marlie Script", e,
                    new ArrayList<>(errorHandler.getErrors()));
            }
        }

        private void allocateValidator()
        {
            // The validator is set up once per wrapper, and every later call skips loading the
            // schema.
            if (validator != null)
            {
                return;
            }

            final Schema schema = getSchema(vendor);

            validator = schema.newValidator();
            // The handler is attached here, so every run of this validator reports into the same
            // recorder that the validate methods clear.
            validator.setErrorHandler(errorHandler);
        }

        private G2SMessageValidationException createException(final File file)
        {
            return createException(file.getAbsolutePath());
        }

        private G2SMessageValidationException createException(final String fileName)
        {
            return new G2SMessageValidationException(
                fileName,
                "unable to validate Marlie Script", null,
                new ArrayList<>(errorHandler.getErrors()));
        }
    }
}
