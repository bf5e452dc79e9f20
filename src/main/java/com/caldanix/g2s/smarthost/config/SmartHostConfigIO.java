/*
 * Loads XML configuration, checks it against an XSD schema, and turns any failure into readable
 * diagnostics. Each instance compiles one Schema when it is constructed. Each newInstance call
 * reads the content, parses it into a DOM and validates that DOM against the schema. Only then
 * does it build a SmartHostConfig from the same Document. Parse, validation and build failures all
 * surface as SmartHostConfigurationValidationException, often nested inside another one, and its
 * explain method walks that nesting, matching parser message text to produce ErrorRecord entries
 * that carry a line, a column and a category code.
 */
package com.caldanix.g2s.smarthost.config;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;
import com.caldanix.gsa.g2s.core.messages.G2sMessageExplainationErrors;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import uber.prime.exceptions.UberException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.CharacterSet;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;

@SuppressWarnings("serial")
public final class SmartHostConfigIO {
	/**
	 * Carries the file name, the underlying reason and an optional collection of collected
	 * validator errors.
	 */
	public static class SmartHostConfigurationValidationException extends CaldaNixEmbeddedException {
		private static final long serialVersionUID = 1L;
		/**
		 * Left null by the two-argument constructors, so getErrors can return null for them.
		 */
		private Collection<? extends Exception> errors;
		/**
		 * Holds the absolute path for the File constructors and the caller's string as given for
		 * the String ones; ErrorRecord reads it for display.
		 */
		private final String fileName;

		SmartHostConfigurationValidationException(final File fileName, final String msg) {
			super(msg);
			this.fileName = fileName.getAbsolutePath();
		}

		/**
		 * Used when wrapping a cause without collected errors: the errors list gets a single new
		 * UberException, not the cause itself.
		 */
		SmartHostConfigurationValidationException(final File fileName, final String msg, final Throwable t) {
			super(msg, t);
			this.fileName = fileName.getAbsolutePath();
			List<Exception> errs = new ArrayList<Exception>();
			errs.add(new UberException());
			this.errors = errs;
		}

		/**
		 * Used by validateDocument to attach the handler's list; the collection is stored by
		 * reference as given.
		 */
		SmartHostConfigurationValidationException(final File fileName, final String msg, final Throwable t, final Collection<? extends Exception> errors) {
			super(msg, t);
			this.fileName = fileName.getAbsolutePath();
			this.errors = errors;
		}

		SmartHostConfigurationValidationException(final String fileName, final String msg) {
			super(msg);
			this.fileName = fileName;
		}

		SmartHostConfigurationValidationException(final String fileName, final String msg, final Throwable t) {
			super(msg, t);
			this.fileName = fileName;
			List<Exception> errs = new ArrayList<Exception>();
			errs.add(new UberException());
			this.errors = errs;
		}

		SmartHostConfigurationValidationException(final String fileName, final String msg, final Throwable t, final Collection<? extends Exception> errors) {
			super(msg, t);
			this.fileName = fileName;
			this.errors = errors;
		}

		/**
		 * The order of the checks matters: the namespace messages are tested before the
		 * SAXParseException type, so a SAX error mentioning a namespace is reported as a namespace
		 * problem. A null reason or a reason with a null message is read as an empty message.
		 */
		public Collection<ErrorRecord> explain() {
			final List<ErrorRecord> explainErrors = new ArrayList<ErrorRecord>();
			final String reasonMessage = getReason() == null || getReason().getMessage() == null ? "" : getReason().getMessage();

			if (reasonMessage.contains("has no namespace")) {
				explainErrors.add(new ErrorRecord("The input file does not look like a SmartEGM Configuration file.", getMessage(), G2sMessageExplainationErrors.NO_NAMESPACE));
			} else if (reasonMessage.contains("wrong namespace")) {
				explainErrors.add(new ErrorRecord("The input file does not look like a SmartEGM Configuration file.", getMessage(), G2sMessageExplainationErrors.WRONG_NAMESPACE));
			} else if (getReason() instanceof SAXParseException) {
				explainSaxParseException(explainErrors);
			} else if ((reasonMessage.contains("unable to validate EGM Configuration") || reasonMessage.contains("Unable to load SmartEGM Configuration") || reasonMessage.contains("unable to validate SmartHost Config file")) && getReason() instanceof CaldaNixEmbeddedException) {
				explainEgmConfigurationError(explainErrors);
			} else {
				// No matcher fits, so the pieces are only logged and the fallback record below is
				// added.
				LoggerFacade.warnf("SmartHostConfigurationValidationException.explain()");
				LoggerFacade.warnf("MESSAGE        : %s", getMessage());

				if (getReason() != null) {
					LoggerFacade.warnf("REASON CLASS   : %s", getReason().getClass());
					LoggerFacade.warnf("REASON.MESSAGE : %s", getReason().getMessage());
				}
			}

			// Any path that added nothing, including branches whose regex did not match, ends
			// here, so the returned collection always holds at least one record.
			if (explainErrors.isEmpty()) {
				LoggerFacade.errorf(this, "We were unable to explain this error.  Please send this to Kestrel Works - %s", getMessage());
				explainErrors.add(new ErrorRecord("There was an error parsing the SmartEGM Configuration file but we were unable to diagnose the problem.", "Here is the error message we received: [" + (getReason() == null ? getMessage() : getReason().getMessage()) + "].  Please send this information to Kestrel Works.", G2sMessageExplainationErrors.UNKNOWN_ERROR));
			}

			return explainErrors;
		}

		/**
		 * May be null when one of the two-argument constructors was used.
		 */
		public Collection<? extends Exception> getErrors() {
			return errors;
		}

		@Override
		public String toString() {
			return super.toString() + ", validation errors = " + errors;
		}

		protected String getFileName() {
			return this.fileName;
		}

		/**
		 * Finds where the file stops being valid UTF-8. It reads the file with the platform
		 * default charset, takes each line's default-charset bytes and decodes them as UTF-8. It
		 * reports the first line that changes under this round trip and then stops.
		 */
		private void explainCharConversionException(final List<ErrorRecord> explainErrors, final CaldaNixEmbeddedException bee) {
			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(this.fileName));

				String inline = null;
				int lineNumber = 1;

				while ((inline = br.readLine()) != null) {
					String utf8Str = TextUtil.newStringSilent(inline.getBytes(), CharacterSet.UTF8);

					if (!inline.equals(utf8Str)) {
						int a = inline.length();
						int b = utf8Str.length();

						// A length change means the two strings no longer line up character by
						// character, so only the line can be named, with column "0". For example,
						// a 10-character line that decodes to 9 characters gets a record for the
						// line only.
						if (a != b) {
							explainErrors.add(new ErrorRecord("" + lineNumber, "0", "Character encoding problem.", "There was a character encoding problem on line " + lineNumber, G2sMessageExplainationErrors.CHARACTER_ENCODING_ERROR));
							return;
						}

						// With equal lengths, the first differing index i is reported as the
						// 1-based column i + 1, so a difference at index 4 gives column 5.
						for (int i = 0; i < a; i++) {
							char c1 = inline.charAt(i);
							char c2 = utf8Str.charAt(i);

							if (c1 != c2) {
								explainErrors.add(new ErrorRecord("" + lineNumber, "" + (i + 1), "Character encoding problem.", "There was a character encoding problem on line " + lineNumber + " at character position " + (i + 1), G2sMessageExplainationErrors.CHARACTER_ENCODING_ERROR));
								return;
							}
						}

						return;
					}

					lineNumber++;
				}
			} catch (Exception e) {
				explainErrors.add(new ErrorRecord(bee.getReason().getMessage(), "There was a character set problem in the message. " + getMessage(), G2sMessageExplainationErrors.CHARACTER_ENCODING_ERROR));
			} finally {
				FileUtil.close(br);
			}
		}

		/**
		 * Classifies the reason of the wrapped CaldaNixEmbeddedException. A nested validation
		 * exception is diagnosed from its first collected error, a bare SAXParseException from its
		 * own message, an IllegalArgumentException as a facet violation, a CharConversionException
		 * by rescanning the file, and any other non-null reason as an internal error. A branch
		 * whose text or regex does not match adds nothing, leaving explain to supply its fallback.
		 */
		private void explainEgmConfigurationError(final List<ErrorRecord> explainErrors) {
			CaldaNixEmbeddedException bee = (CaldaNixEmbeddedException) getReason();

			if (bee.getReason() instanceof SmartHostConfigurationValidationException) {
				SmartHostConfigurationValidationException valExp = (SmartHostConfigurationValidationException) bee.getReason();
				// Only the first collected error is examined, even when the error handler gathered
				// several.
				Exception ex = valExp.getErrors().toArray(new Exception[0])[0];
				SAXParseException spe = null;

				if (ex instanceof SAXParseException) {
					spe = (SAXParseException) ex;

					// Branches are tested in order against the message text, so the first phrase
					// found decides the category; a message matching none is only logged.
					if (spe.getMessage().contains("Cannot find the declaration of element")) {
						// Captures the text from the first quote to the next one. For example,
						// "cvc-elt.1: Cannot find the declaration of element 'config'." yields
						// config.
						Pattern pattern = Pattern.compile("^[^']+'([^']+).*$");
						Matcher matcher = pattern.matcher(spe.getMessage());

						if (matcher.find()) {
							String elementName = matcher.group(1);
							explainErrors.add(new ErrorRecord(spe, "Unable to find XSD definition for element '" + elementName + "'.", "The input file contains the element '" + elementName + "' which is not defined in the SmartEGM Configuration XSD.  The input file is either: 1) an XML file that is not a SmartEGM Configuration file; or 2) the element is a misspelling of a valid SmartEGM Configuration element.", G2sMessageExplainationErrors.UNKNOWN_ELEMENT));
						}
					} else if (spe.getMessage().contains("Invalid content was found starting with element")) {
						Pattern pattern = Pattern.compile("^[^']+'([^']+).*$");
						Matcher matcher = pattern.matcher(spe.getMessage());

						if (matcher.find()) {
							String elementName = matcher.group(1);
							explainErrors.add(new ErrorRecord(spe, "Unable to find XSD definition for element '" + elementName + "'.", "The input file contains the element '" + elementName + "' which is not defined in the SmartEGM Configuration XSD.  This may be caused by a misspelling of a valid SmartEGM Configuration element.", G2sMessageExplainationErrors.MISSPELLED_ELEMENT));
						}
					} else if (spe.getMessage().contains("is not allowed to appear in element")) {
						// Takes the first two quoted names as the attribute and then the element.
						// For example, "Attribute 'prt' is not allowed to appear in element
						// 'host'." gives attribute prt and element host.
						Pattern pattern = Pattern.compile("^[^']+'([^']+)'[^']+'([^']+)'.*$");
						Matcher matcher = pattern.matcher(spe.getMessage());

						if (matcher.find()) {
							String attributeName = matcher.group(1);
							String elementname = matcher.group(2);
							explainErrors.add(new ErrorRecord(spe, "The attribute '" + attributeName + "' is not allowed on element '" + elementname + "'.", "The input file contains an element that has an incorrect attribute.  This may be a misspelling of a valid SmartEGM Configuration attribute.", G2sMessageExplainationErrors.MISSPELLED_ATTRIBUTE));
						}
					} else if (spe.getMessage().contains("must appear on element ")) {
						explainErrors.add(new ErrorRecord(spe, spe.getMessage(), "The input file contains an element that has a missing required attribute.  The attribute must be included with the given element.", G2sMessageExplainationErrors.MISSING_REQUIRED_ATTRIBUTE));
					} else if (spe.getMessage().contains(" is not facet-valid with respect ") || spe.getMessage().contains(" is not a valid value for ")) {
						explainErrors.add(new ErrorRecord(spe, spe.getMessage(), "The input file contains an element that has an attribute that violates the XSD facet for that attribute.  The attribute value needs to be corrected.", G2sMessageExplainationErrors.FACET_VIOLATION));
					} else if (spe.getMessage().contains("The content of element ")) {
						Pattern pattern = Pattern.compile("^[^']+'([^']+)'.*$");
						Matcher matcher = pattern.matcher(spe.getMessage());

						if (matcher.find()) {
							String elementname = matcher.group(1);
							explainErrors.add(new ErrorRecord(spe, "The element '" + elementname + "' is not complete.  A required child element is missing.", "The input file contains an element that does not conform to the schema.  The element in violation is missing a required child element.", G2sMessageExplainationErrors.SCHEMA_VIOLATION));
						}
					} else if (spe.getMessage().contains("Premature end of file.")) {
						explainErrors.add(new ErrorRecord(spe, "Encountered the end of the file prematurely.  Either the file is not XML or is invali XML.", getMessage(), G2sMessageExplainationErrors.NOT_XML));
					} else if ("White spaces are required between publicId and systemId.".equals(spe.getMessage())) {
						explainErrors.add(new ErrorRecord(spe, "The input file does not look like an XML file.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.NOT_XML));
					} else if (spe.getMessage().contains("cvc-elt.1: Cannot find the declaration of element ")) {
						explainErrors.add(new ErrorRecord(spe, "There was an XSD error.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.WRONG_NAMESPACE));
					} else if ("Content is not allowed in prolog.".equals(spe.getMessage())) {
						explainErrors.add(new ErrorRecord(spe, "There was an XML parsing error.  The file may not be XML.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.NOT_XML));
					} else if (spe.getMessage().contains("The value of attribute ")) {
						explainErrors.add(new ErrorRecord(spe, generateXmlParsingErrorMessage(spe), getMessage(), G2sMessageExplainationErrors.NOT_XML));
					} else if (spe.getMessage().contains("The element type \"")) {
						explainErrors.add(new ErrorRecord(spe, generateXmlParsingErrorMessage(spe), getMessage(), G2sMessageExplainationErrors.MISSPELLED_ELEMENT));
					} else {
						LoggerFacade.warnf("SmartHostConfigurationValidationException.explain: spe-message: %s", spe.getMessage());
					}
				}
			} else if (bee.getReason() instanceof SAXParseException) {
				SAXParseException spe = (SAXParseException) bee.getReason();

				// Several of these tests compare the whole message with equals, so any extra text
				// around the phrase prevents a match.
				if ("Premature end of file.".equals(spe.getMessage())) {
					explainErrors.add(new ErrorRecord(spe, "Encountered the end of the file prematurely.  Either the file is not XML or is invali XML.", getMessage(), G2sMessageExplainationErrors.NOT_XML));
				} else if ("White spaces are required between publicId and systemId.".equals(spe.getMessage()) || "The entity name must immediately follow the '&' in the entity reference.".equals(spe.getMessage())) {
					explainErrors.add(new ErrorRecord(spe, "The input file does not look like an XML file.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.NOT_XML));
				} else if (spe.getMessage().contains("cvc-elt.1: Cannot find the declaration of element ")) {
					explainErrors.add(new ErrorRecord(spe, "There was an XSD error.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.WRONG_NAMESPACE));
				} else if ("Content is not allowed in prolog.".equals(spe.getMessage())) {
					explainErrors.add(new ErrorRecord(spe, "There was an XML parsing error.  The file may not be XML.  " + spe.getMessage(), getMessage(), G2sMessageExplainationErrors.NOT_XML));
				} else if (spe.getMessage().contains(" must be terminated by the matching end-tag ") || spe.getMessage().contains("The value of attribute ")) {
					explainErrors.add(new ErrorRecord(spe, generateXmlParsingErrorMessage(spe), getMessage(), G2sMessageExplainationErrors.NOT_XML));
				}
			} else if (bee.getReason() instanceof IllegalArgumentException) {
				explainErrors.add(new ErrorRecord(bee.getReason().getMessage(), "There was a facet violation. " + getMessage(), G2sMessageExplainationErrors.FACET_VIOLATION));
			} else if (bee.getReason() instanceof CharConversionException) {
				explainCharConversionException(explainErrors, bee);
			} else if (bee.getReason() != null) {
				explainErrors.add(new ErrorRecord(bee.getReason().toString(), "We had some sort of internal problem parsing the SmartEGM Configuration file.  This error is related to the underlying code.  Please report this to Kestrel Works.", G2sMessageExplainationErrors.INTERNAL_ERROR));
			}
		}

		/**
		 * Handles only two families of parser messages that mean the input is not XML at all; any
		 * other SAXParseException adds nothing here and falls through to explain's generic record.
		 */
		private void explainSaxParseException(final List<ErrorRecord> explainErrors) {
			SAXParseException spe = (SAXParseException) getReason();

			if (spe.getMessage().contains("Document root element is missing")) {
				explainErrors.add(new ErrorRecord(spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be a text file or some other non-XML file.", G2sMessageExplainationErrors.NOT_XML));
			} else if (spe.getMessage().contains("Missing whitespace before") || spe.getMessage().contains("Illegal character or entity reference syntax")) {
				explainErrors.add(new ErrorRecord(spe, "The input file does not look like XML.", "The XML parser reports that the input file does not look like XML.  It may be an HTML file.", G2sMessageExplainationErrors.NOT_XML));
			}
		}

		private String generateXmlParsingErrorMessage(final SAXParseException spe) {
			return "There was an XML parsing error: " + spe.getMessage();
		}

		/**
		 * A non-static inner class, so toDisplayable and toString can read the enclosing
		 * exception's file name. Line and column are strings so that the text "Unknown" can be
		 * stored when the error has no position.
		 */
		public class ErrorRecord implements Displayable {
			private final G2sMessageExplainationErrors code;
			private final String columnNumber;
			private final String description;
			private final String errorMessage;
			private final String lineNumber;

			ErrorRecord(final String errorMessage, final String description, final G2sMessageExplainationErrors code) {
				this("Unknown", "Unknown", errorMessage, description, code);
			}

			/**
			 * Takes the position from the parser exception; SAX reports -1 when the line or column
			 * is unavailable, and that prints as "-1".
			 */
			ErrorRecord(final SAXParseException spe, final String errorMessage, final String description, final G2sMessageExplainationErrors code) {
				this(Integer.toString(spe.getLineNumber()), Integer.toString(spe.getColumnNumber()), errorMessage, description, code);
			}

			ErrorRecord(final String lineNumber, final String columnNumber, final String errorMessage, final String description, final G2sMessageExplainationErrors code) {
				this.lineNumber = lineNumber;
				this.columnNumber = columnNumber;
				this.errorMessage = errorMessage;
				this.description = description;
				this.code = code;
			}

			public final G2sMessageExplainationErrors getCode() {
				return this.code;
			}

			@Override
			public String toDisplayable() {
				// Produces text shaped like: message [path, line, column] description [code].
				return this.errorMessage + " [" + SmartHostConfigurationValidationException.this.getFileName() + ", " + this.lineNumber + ", " + this.columnNumber + "] " + this.description + " [" + this.code + "]";
			}

			@Override
			public String toString() {
				return "ErrorRecord( code=" + this.code + ", " + "errorMessage=" + this.errorMessage + ", " + "description=" + this.description + ", " + "fileName=" + SmartHostConfigurationValidationException.this.getFileName() + ", " + "lineNumber=" + this.lineNumber + ", " + "columnNumber=" + this.columnNumber + " )";
			}
		}
	}

	/**
	 * Collects warnings, errors and fatal errors alike into one list without throwing. This lets
	 * the validator report more than one problem, and it means a mere warning still makes
	 * hasErrors true.
	 */
	private static class LocalErrorHandler implements ErrorHandler {
		private final List<Exception> errors = new ArrayList<Exception>();

		LocalErrorHandler() {
		}

		@Override
		public void error(final SAXParseException e) {
			this.errors.add(e);
		}

		@Override
		public void fatalError(final SAXParseException e) {
			this.errors.add(e);
		}

		public Collection<Exception> getErrors() {
			return this.errors;
		}

		public boolean hasErrors() {
			return !this.errors.isEmpty();
		}

		@Override
		public void warning(final SAXParseException e) {
			this.errors.add(e);
		}
	}

	/**
	 * Shared by all calls; each validation creates its own Validator and error handler, so calls
	 * share no per-validation state.
	 */
	private final Schema schema;

	/**
	 * Looks up the schema by name on the classpath; if the lookup fails, it prints the classpath
	 * listing to standard output and then throws.
	 */
	private static File locateXsdFile() {
		File file = ClassPathUtil.findFileOnClassPath("SmartHostConfig.xsd");

		if (file == null) {
			ClassPathUtil.dump(System.out);
			throw new UberRuntimeException("Unable to locate config file SmartHostConfig.xsd on the classpath");
		}

		return file;
	}

	public SmartHostConfigIO() {
		this(locateXsdFile());
	}

	/**
	 * Fails fast if the file is missing. loadSchema itself throws on any compile error, so the
	 * null check after it only covers a factory that returns null.
	 */
	public SmartHostConfigIO(final File smartHostConfigXsd) {
		if (!smartHostConfigXsd.exists()) {
			throw new UberRuntimeException("Unable to locate SmartHost Config XSD file " + smartHostConfigXsd);
		}

		this.schema = loadSchema(smartHostConfigXsd);

		if (this.schema == null) {
			throw new UberRuntimeException("Unable to load SmartHost Config XSD file " + smartHostConfigXsd);
		}
	}

	/**
	 * Performs the same checks as the one-argument constructor, but passes secondaryPath on to the
	 * resolver used while compiling the schema.
	 */
	public SmartHostConfigIO(final File smartHostConfigXsd, final String secondaryPath) {
		if (!smartHostConfigXsd.exists()) {
			throw new UberRuntimeException("Unable to locate SmartHost Config XSD file " + smartHostConfigXsd);
		}

		this.schema = loadSchema(smartHostConfigXsd, secondaryPath);

		if (this.schema == null) {
			throw new UberRuntimeException("Unable to load SmartHost Config XSD file " + smartHostConfigXsd);
		}
	}

	/**
	 * Create a new, empty config object. Use newInstance() to
	 * load from file/doc/config.
	 * 
	 * @param schemaVersion
	 * @param egmFactory
	 * @throws SmartHostConfig.SmartHostConfigException
	 */
	public SmartHostConfig newEmptyConfig(final G2SSchemaVersion schemaVersion, final String egmFactory) throws SmartHostConfig.SmartHostConfigException {
		return new SmartHostConfig(schemaVersion, egmFactory);
	}

	/**
	 * Create a new, empty config object. Use newInstance() to
	 * load from file/doc/config.
	 * 
	 * @param schemaVersion
	 * @param bindAddress
	 * @param sslBindAddress
	 * @param egmFactory
	 * @param hostId
	 * @throws SmartHostConfig.SmartHostConfigException
	 */
	@Deprecated
	public SmartHostConfig newEmptyConfig(final G2SSchemaVersion schemaVersion, final String bindAddress, final String sslBindAddress, final String egmFactory, final HostId hostId) throws SmartHostConfig.SmartHostConfigException {
		return new SmartHostConfig(schemaVersion, bindAddress, sslBindAddress, egmFactory, hostId);
	}

	/**
	 * FileReader decodes with the platform default charset, unlike the InputStream overload, which
	 * decodes as UTF-8. A read failure is wrapped with an empty message and the absolute path.
	 */
	public SmartHostConfig newInstance(final File file) throws SmartHostConfigurationValidationException {
		XmlContent content;
		try {
			content = new XmlContent(new FileReader(file));
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(file.getAbsolutePath(), "", e);
		}
		return newInstance(content, file.getAbsolutePath());
	}

	public SmartHostConfig newInstance(final InputStream is, final String fileName) throws SmartHostConfigurationValidationException {
		XmlContent content;
		try {
			content = XmlContent.newInstance(is, CharacterSet.UTF8);
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(fileName, "", e);
		}
		return newInstance(content, fileName);
	}

	/**
	 * The document is validated before SmartHostConfig sees it, so the config constructor only
	 * receives schema-valid DOMs; a failure in that constructor is wrapped with its own message.
	 */
	public SmartHostConfig newInstance(final XmlContent content, final String fileName) throws SmartHostConfigurationValidationException {
		final Document document = validateDocument(content, fileName);

		try {
			return new SmartHostConfig(document);
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(fileName, "Unable to process configuration file " + fileName, e);
		}
	}

	/**
	 * Serialisation lives in SmartHostConfig; this method only delegates.
	 */
	public XmlContent toXML(final SmartHostConfig config) {
		return config.toXML();
	}

	/**
	 * Parses the file directly and validates it without building a config. Validation errors
	 * arrive already wrapped and are wrapped once more with "Unable to validate file".
	 */
	public void validateFile(final File file) throws SmartHostConfigurationValidationException {
		try {
			final Document document = W3CUtils.parse(file);
			// The canonical path names the file in the inner exceptions, while the outer wrapper
			// records the absolute path.
			validateDocument(document, file.getCanonicalPath());
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(file, "Unable to validate file", e);
		}
	}

	private synchronized Schema loadSchema(final File schemaFile) {
		return loadSchema(schemaFile, "");
	}

	private synchronized Schema loadSchema(final File schemaFile, final String secondaryPath) {
		try {
			// Schema files referenced by the XSD are resolved through this classpath resolver,
			// which is given secondaryPath.
			final XSDSchemaUtil.UberSchemaFactoryImpl factory = XSDSchemaUtil.newSchemaFactory(new SAXUtil.ClassPathResourceResolver(false, secondaryPath));
			final StreamSource ss = new StreamSource(schemaFile);

			return factory.newSchema(ss);
		} catch (Exception e) {
			throw new UberRuntimeException(e, "We were unable to load the schema file - %s: %s", schemaFile, e.getMessage());
		}
	}

	/**
	 * Validates a parsed DOM with a fresh Validator and a fresh error collector. An exception
	 * thrown inside the try is caught by the catch below and rethrown, so callers receive it
	 * nested one level inside another exception with the same message and the same error list.
	 */
	private void validateDocument(final Document document, final String fileName) throws SmartHostConfigurationValidationException {
		final LocalErrorHandler errorHandler = new LocalErrorHandler();

		try {
			final Validator validator = this.schema.newValidator();
			validator.setErrorHandler(errorHandler);
			validator.validate(new DOMSource(document));

			// Validation that returns normally can still have failed, because the handler records
			// problems instead of throwing; this check turns them into an exception.
			if (errorHandler.hasErrors()) {
				throw new SmartHostConfigurationValidationException(fileName, "unable to validate SmartHost Config file", null, errorHandler.getErrors());
			}
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(fileName, "unable to validate SmartHost Config file", e, errorHandler.getErrors());
		}
	}

	/**
	 * Parse failures and validation failures both leave here wrapped again through the
	 * three-argument constructor. The outer exception's errors list is therefore the one-element
	 * UberException list, and the handler's collected errors sit on the nested exceptions, which
	 * is where explainEgmConfigurationError looks for them.
	 */
	private Document validateDocument(final XmlContent content, final String fileName) throws SmartHostConfigurationValidationException {
		try {
			final Document document = W3CUtils.parse(content);
			validateDocument(document, fileName);
			return document;
		} catch (Exception e) {
			throw new SmartHostConfigurationValidationException(fileName, "unable to validate SmartHost Config file", e);
		}
	}
}
