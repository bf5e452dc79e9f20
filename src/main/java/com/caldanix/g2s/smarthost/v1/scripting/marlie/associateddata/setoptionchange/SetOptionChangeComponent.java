/*
 * Loads, holds and writes a set-option-change component: an XML document with an optional metadata
 * element and a set-option-change-data element that wraps one setOptionChange element. The reading
 * factories all end in parseData, which validates the root through the base class, builds the
 * metadata and keeps the setOptionChange element as XmlContent. newInstance builds a component
 * with metadata only, so setOptionChangeCommand must be called before saving, because
 * appendBodyContent rejects a null command. setOptionChangeCommand also accepts a whole G2S
 * message, and the nested Rewriter turns that message's absolute dates into relative second
 * counts.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.setoptionchange;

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

/**
 * Wrapper for Set Option Change Component (set-option-change-component) files.
 *
 */
public final class SetOptionChangeComponent extends MetadataBasedType<SetOptionChangeComponentMetadata>
{

    public static final String NAMESPACE_URI = "http://www.caldanix.com/g2s/hdk/components/set-option-change/schemas/v1.0.0";
    public static final String ROOT_ELEMENT_NAME = "set-option-change-component";
    /**
     * Passed with the namespace URI and root element name to the base-class constructor that every
     * instance constructor chains to.
     */
    public static final String XSD_FILE = "SetOptionChangeComponent.xsd";

    private static final String ELEM_NAME_SET_OPTION_CHANGE_DATA = "set-option-change-data";

    /**
     * Set by parseData or by the newInstance constructor; save dereferences it without a null
     * check.
     */
    private SetOptionChangeComponentMetadata    metadata;
    /**
     * Stays null after newInstance until setOptionChangeCommand is called; isEmpty treats null and
     * empty content alike.
     */
    private XmlContent                          setOptionChangeCommand;

    public static SetOptionChangeComponent getInstance(final String fileName)
            throws SetOptionChangeComponentException
    {
        // Declared outside the try so the finally block can reach it; if the file cannot be opened
        // it is still null there.
        InputStream is = null;
        try {
            is = new FileInputStream(fileName);
            return getInstance(fileName, is);
        } catch (FileNotFoundException e) {
            // A missing file is wrapped so callers handle only the component exception type.
            throw new SetOptionChangeComponentException(e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Uses the element as given without re-parsing and closes nothing.
     */
    public static SetOptionChangeComponent getInstance(final String fileName, final Element root)
            throws SetOptionChangeComponentException
    {
        return new SetOptionChangeComponent(fileName, root);
    }

    public static SetOptionChangeComponent getInstance(final String fileName, final InputStream is)
            throws SetOptionChangeComponentException
    {
        try {
            return new SetOptionChangeComponent(fileName, is);
        } finally {
            FileUtil.close(is);
        }
    }

    public static SetOptionChangeComponent getInstance(final String fileName, final XmlContent content)
            throws SetOptionChangeComponentException
    {
        return new SetOptionChangeComponent(fileName, content);
    }

    public static SetOptionChangeComponent newInstance(final String fileName, final String name, final G2SSchemaVersion schemaVersion)
    {
        return new SetOptionChangeComponent(fileName, name, schemaVersion);
    }

    private SetOptionChangeComponent()
    {
        // Logger prefix "SOC" and namespace prefix "soc" are fixed here for every component built
        // through the other constructors.
        super(SetOptionChangeComponent.class, XSD_FILE, "SOC", "soc", NAMESPACE_URI, ROOT_ELEMENT_NAME);
    }

    private SetOptionChangeComponent(final String fileName, final Element root)
            throws SetOptionChangeComponentException
    {
        this();

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(root);

        this.parseData(fileName, root);
    }

    private SetOptionChangeComponent(final String fileName, final InputStream is)
            throws SetOptionChangeComponentException
    {
        this();
        try {
            ValidateUtils.notNull(fileName, "fileName cannot be null");
            ValidateUtils.notNull(is, "is cannot be null");

            Document document = null;
            try {
                document = W3CUtils.parse(is);
            } catch (W3CUtils.W3CUtilsException e) {
                throw new SetOptionChangeComponentException(e);
            }

            // Both this constructor and the XmlContent one reach parseData the same way once the
            // text is parsed into a document.
            Element root = document.getDocumentElement();
            this.parseData(fileName, root);
        } finally {
            FileUtil.close(is);
        }
    }

    private SetOptionChangeComponent(final String fileName, final String name, final G2SSchemaVersion schemaVersion)
    {
        // No schema validation happens on this path; the command is left null.
        this();

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(name);

        metadata    = new SetOptionChangeComponentMetadata(fileName, name, schemaVersion);
    }

    private SetOptionChangeComponent(final String   xsdConfigFile,
                             final String   loggerPrefix,
                             final String   namespacePrefix,
                             final String   namespaceUri,
                             final String   rootElementName)
    {
        super(SetOptionChangeComponent.class, xsdConfigFile, loggerPrefix, namespacePrefix, namespaceUri, rootElementName);
    }

    private SetOptionChangeComponent(final String fileName, final XmlContent content)
            throws SetOptionChangeComponentException
    {
        this();

        ValidateUtils.notNull(fileName);
        ValidateUtils.notNull(content);

        Document document = null;
        try {
            document = W3CUtils.parse(content);
        } catch (W3CUtils.W3CUtilsException e) {
            throw new SetOptionChangeComponentException(e);
        }

        Element root = document.getDocumentElement();
        this.parseData(fileName, root);
    }

    @Override
    public SetOptionChangeComponentMetadata getMetadata()
    {
        return metadata;
    }

    public XmlContent getSetOptionChangeCommand()
    {
        return setOptionChangeCommand;
    }

    public boolean isEmpty()
    {
        return setOptionChangeCommand == null || setOptionChangeCommand.isEmpty();
    }

    public void save() throws SetOptionChangeComponentException
    {
        // Checked before any path is worked out, so a read-only component never reaches saveAs.
        if (metadata.isReadOnly()) {
            throw new SetOptionChangeComponentException("This Set Option Change Component is read-only.  It cannot be saved to disk.");
        }

        // An absolute file name wins; otherwise the component directory and the relative file name
        // are joined, e.g. directory "/comp" and file "a.xml" give "/comp/a.xml" where the
        // separator is "/".
        String finalFileName = metadata.getAbsoluteFileName() != null
                ? metadata.getAbsoluteFileName()
                : SetOptionChangeComponentMetadata.getComponentDir() + File.separator + metadata.getFileName();
        try {
            this.saveAs(finalFileName);
        } catch (MetadataBasedType.MetadataBaseTypeException e) {
            throw new SetOptionChangeComponentException(e);
        }
    }
    
    /**
     * Sets the XML and can handle a full setOptionChange element or an entire G2S
     * response which includes the setOptionChange at the 'correct' location.
     * For an entire G2S response, the startDateTime, endDateTime and timeoutDate
     * attributes are changed into a period relative to the dateTime attribute
     * (zero if earlier) but all other content will remain the same.
     * 
     * @param setOptionChangeCommand the setOptionChange element or G2S message content
     */
    public void setOptionChangeCommand(final XmlContent setOptionChangeCommand)
    {
        ValidateUtils.notNull(setOptionChangeCommand);

        // Cleared first so the fallback at the end can tell whether a setOptionChange element was
        // found.
        this.setOptionChangeCommand = null;

        try {
            Document document = W3CUtils.parse(setOptionChangeCommand);
            if ("setOptionChange".equals(document.getDocumentElement().getLocalName())) {
                this.setOptionChangeCommand = setOptionChangeCommand;
            } else {
             // Must be a G2SMessage parent of some sort, locate the setOptionChangeElement
                Element g2sMessageElement   = document.getDocumentElement();
                // The lookup walks root, g2sBody, optionConfig, then setOptionChange; if any step
                // is missing the field stays null and the fallback keeps the input unchanged.
                Element g2sBodyElement      = W3CUtils.getChild(g2sMessageElement, "g2sBody");
                if (g2sBodyElement != null) {
                    Element g2sClassElement = W3CUtils.getChild(g2sBodyElement, "optionConfig");
                    if (g2sClassElement != null) {
                        Element setOptionChangeElement = W3CUtils.getChild(g2sClassElement, "setOptionChange");
                        if (setOptionChangeElement != null) {
                            // The Rewriter reads dateTime from the whole message but rewrites only
                            // the extracted element's text.
                            this.setOptionChangeCommand = new Rewriter().execute(setOptionChangeCommand, new XmlContent(setOptionChangeElement));
                        }
                    }
                }
            }
        } catch (W3CUtils.W3CUtilsException e) {
            // A parse failure is logged, not thrown, and the fallback below stores the raw input.
            LoggerFacade.errorf(e, "Unable to parse setOptionChange XML content.  Please tell Robin you saw this.");
        }
        
        // Whether nothing matched or parsing failed, the input is kept as given, so the field is
        // never null after this method returns.
        if (this.setOptionChangeCommand == null) {
            this.setOptionChangeCommand = setOptionChangeCommand;
        }
    }

    @Override
    public String toString()
    {
        return "SetOptionChangeComponent( metadata=" + metadata + " )";
    }

    @Override
    protected void appendBodyContent(final XmlContentBuilder.XElement root)
    {
        // The wrapper element is added before the null check, so a null command fails with the
        // wrapper already on the root.
        XmlContentBuilder.XElement setOptionChangeDataElement = root.addElement(ELEM_NAME_SET_OPTION_CHANGE_DATA);

        ValidateUtils.notNull(setOptionChangeCommand, "The setOptionChangeCommand cannot be null.");
        try {
            setOptionChangeDataElement.addChild(setOptionChangeCommand);
        } catch (XmlContentBuilder.XmlContentBuilderException e) {
            LoggerFacade.errorf(e, "Unable to write setOptionChange element.  Please tell Robin you saw this.");
            // Rethrown unchecked because this override declares no checked exception.
            throw new IllegalStateException("Unable to write setOptionChange element.", e);
        }
    }

    private void parseData(final String fileName, final Element root)
            throws SetOptionChangeComponentException
    {
        try {
            // Validation runs before either field is assigned.
            this.validate(new File(fileName), root);
        } catch (MetadataBasedType.MetadataBaseTypeException e) {
            throw new SetOptionChangeComponentException(e);
        }

        // Process the metadata elements
        Element metadataElement = W3CUtils.getChild(root, "metadata");
        if (metadataElement == null) {
            // Without a metadata element the file name doubles as the component name and the
            // default schema version is used.
            metadata = new SetOptionChangeComponentMetadata(fileName, fileName, G2SSchemaVersion.getDefault());
        } else {
            metadata = new SetOptionChangeComponentMetadata(fileName, metadataElement);
        }

        // Process setOptionChange command
        Element setOptionChangeDataElement = W3CUtils.getChild(root, ELEM_NAME_SET_OPTION_CHANGE_DATA);
        // A missing wrapper or setOptionChange element is rejected by ValidateUtils rather than as
        // a SetOptionChangeComponentException.
        ValidateUtils.notNull(setOptionChangeDataElement, "file did not contain expected element '%s'", ELEM_NAME_SET_OPTION_CHANGE_DATA);

        Element setOptionChangeElement = W3CUtils.getChild(setOptionChangeDataElement, "setOptionChange");
        ValidateUtils.notNull(setOptionChangeElement, "file did not contain expected element 'setOptionChange'");
        setOptionChangeCommand = new XmlContent(setOptionChangeElement);
    }

    public static final class SetOptionChangeComponentException extends UberException
    {
        private static final long serialVersionUID = 1L;

        SetOptionChangeComponentException(final String msg) {
            super(msg);
        }

        SetOptionChangeComponentException(final Throwable t) {
            // The cause's message is passed as an argument to "%s", so any percent signs in it are
            // not read as format codes.
            super(t, "%s", t.getMessage());
        }
    }
    
    /**
     * This class handles changing certain absolute date attributes into
     * '+XX seconds'-style relative values based on the supplied dateTime field.
     */
    private static class Rewriter
    {
        Rewriter()
        {
        }
        
        /**
         * If no dateTime is found, the element text is returned unchanged; otherwise only the
         * first startDateTime and the first endDateTime are rewritten, but every numeric
         * timeoutDate is.
         */
        XmlContent execute(final XmlContent originalContent, final XmlContent content)
        {
            String contentStr       = content.getContent();
            
            Calendar dateTime       = findDateTime(originalContent);
            if (dateTime == null) {
                return new XmlContent(contentStr);
            }
            
            contentStr              = replaceAttribute(contentStr, "startDateTime", dateTime);
            contentStr              = replaceAttribute(contentStr, "endDateTime", dateTime);
            
            contentStr              = replaceTimeoutDate(contentStr, dateTime);
            return new XmlContent(contentStr);
        }
        
        private Calendar findDateTime(final XmlContent originalContent)
        {
            // The leading colon means only a prefixed attribute such as g2s:dateTime matches, and
            // the first match in the whole message is used.
            Pattern pattern     = Pattern.compile(":dateTime=\"([^\"]+)\"");
            Matcher matcher     = pattern.matcher(originalContent.getContent());
            if (matcher.find()) {
                return DateUtil.parseXML(matcher.group(1));
            }
            
            return null;
        }
        
        private String replaceAttribute(final String contentStr, final String attributeName, final Calendar dateTime)
        {
            Pattern pattern     = Pattern.compile(":" + attributeName + "=\"([^\"]+)\"");
            Matcher matcher     = pattern.matcher(contentStr);
            
            // Only replace the first match
            if (matcher.find()) {
                Calendar startDateTime  = DateUtil.parseXML(matcher.group(1));
                // E.g. dateTime 10:00:00 and startDateTime 10:01:30.5 give a delta of 90500 ms,
                // which integer division turns into "+90 seconds"; a start before dateTime clamps
                // to "+0 seconds".
                long delta              = Math.max(0, startDateTime.getTimeInMillis() - dateTime.getTimeInMillis());
                // The replacement holds only the attribute name, a plus sign and digits, so
                // replaceFirst inserts it literally with no group references.
                return matcher.replaceFirst(":" + attributeName + "=\"+" + (delta / UberDuration.C_1_SECOND.asMilliseconds()) + " seconds\"");
            }
            
            return contentStr;
        }
        
        private String replaceTimeoutDate(final String contentStr, final Calendar dateTime)
        {
            String str              = contentStr;
            // The value must begin with a digit, so a rewritten "+N seconds" value no longer
            // matches; this is what ends the loop below.
            Pattern pattern         = Pattern.compile(":timeoutDate=\"([0-9][^\"]+)\"");
            
            // Replace all instances of the timeoutDate attribute
            while (true) {
                // A fresh matcher is built each round because the previous replacement produced a
                // new string.
                Matcher matcher         = pattern.matcher(str);
                if (matcher.find()) {
                    Calendar timeoutDate    = DateUtil.parseXML(matcher.group(1));
                    long delta              = Math.max(0, timeoutDate.getTimeInMillis() - dateTime.getTimeInMillis());
                    str                     = matcher.replaceFirst(":timeoutDate=\"+" + (delta / UberDuration.C_1_SECOND.asMilliseconds()) + " seconds\"");
                } else {
                    break;
                }
            }
            
            return str;
        }
    }
}
