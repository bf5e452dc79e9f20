package uber.core.database.xml;

import java.util.Calendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;

/**
 * One record of an {@link XmlDatabase}: it writes itself as a child element of the database's
 * root, and offers helpers that read attributes back when a subclass is rebuilt from its element.
 */
public abstract class XmlDatabaseRecord {

    protected XmlDatabaseRecord() {
    }

    /** Adds this record's element to the database root element. */
    protected abstract void toXML(XmlContentBuilder.XElement root);

    /** The attribute's text, or "" when it is absent. */
    protected static String getAttribute(final Element element, final String name) {
        // DOM returns "" for an absent attribute, so absent and present-but-empty cannot be told
        // apart here.
        return element.getAttribute(name);
    }

    /** The attribute's text, or the default when it is absent. */
    protected static String getAttribute(final Element element, final String name, final String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    /** The attribute as an int, or the default when it is absent or empty. */
    protected static int getAttribute(final Element element, final String name, final int defaultValue) {
        // Surrounding white space is trimmed, so " 12 " reads as 12.
        final String text = getAttribute(element, name, "").trim();
        // Text that is not a whole number, such as "12a", throws NumberFormatException instead of
        // falling back to the default.
        return text.isEmpty() ? defaultValue : Integer.parseInt(text);
    }

    /** The attribute as a long, or the default when it is absent or empty. */
    protected static long getAttribute(final Element element, final String name, final long defaultValue) {
        final String text = getAttribute(element, name, "").trim();
        return text.isEmpty() ? defaultValue : Long.parseLong(text);
    }

    /** The attribute as a boolean ("true"/"1" or "false"/"0"), or the default when it is absent or empty. */
    protected static boolean getAttribute(final Element element, final String name, final boolean defaultValue) {
        // A value made only of spaces counts as empty and gives the default.
        final String text = getAttribute(element, name, "").trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        // Any other non-empty text gives false, not the default, so "yes" reads as false.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** The attribute as an xs:dateTime, or the default when it is absent or empty. */
    protected static Calendar getAttribute(final Element element, final String name, final Calendar defaultValue) {
        final String text = getAttribute(element, name, "").trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            // A fresh factory is made on every call. Text that is not a lexical xs:dateTime throws
            // IllegalArgumentException.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar();
        } catch (final DatatypeConfigurationException e) {
            throw new IllegalStateException("No XML datatype factory", e);
        }
    }

    /**
     * The attribute's text.
     *
     * @throws IllegalArgumentException when the attribute is absent
     */
    protected static String getRequiredAttribute(final Element element, final String name) {
        // hasAttribute is needed because getAttribute cannot tell absence from an empty value; an
        // attribute present but empty passes.
        if (!element.hasAttribute(name)) {
            throw new IllegalArgumentException("The element <" + element.getNodeName() + "> lacks the required attribute '" + name + "'");
        }
        return element.getAttribute(name);
    }
}
