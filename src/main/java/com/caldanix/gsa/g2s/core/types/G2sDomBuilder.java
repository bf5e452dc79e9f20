package com.caldanix.gsa.g2s.core.types;

import java.lang.reflect.Method;
import java.util.Calendar;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.DateUtil;
import uber.prime.utils.XPathUtils;

/**
 * Base of classes that build G2S XML as a DOM: namespace-aware documents, elements in a namespace of the schema
 * version (by tag, e.g. {@code "base"}) and attributes qualified with that namespace. An attribute given with a
 * default value is left out when it holds the default, unless the schema version is "nice".
 */
public abstract class G2sDomBuilder {

    private G2SSchemaVersion schemaVersion;

    /** @param schemaVersion the schema the XML is written for; null means the current one */
    protected G2sDomBuilder(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** The schema the XML is written for (the current schema version when none was given). */
    public G2SSchemaVersion getSchemaVersion() {
        return (this.schemaVersion == null) ? G2SSchemaVersion.getCurrentSchemaVersion() : this.schemaVersion;
    }

    public void setSchemaVersion(final G2SSchemaVersion schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** A new, empty, namespace-aware document. */
    protected Document createDomDocument() {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new UberRuntimeException(e, "Unable to create a DOM document: %s", e.getMessage());
        }
    }

    /** A new element {@code prefix:name} in the namespace of the schema's tag (e.g. "base"). */
    protected Element createElement(final String namespaceTag, final Document document, final String name) {
        return createElement(namespaceOf(namespaceTag), document, name);
    }

    /** A new element {@code prefix:name} in the namespace, declaring the prefix on it. */
    protected Element createElement(final XPathUtils.Namespace namespace, final Document document, final String name) {
        final Element element = document.createElementNS(namespace.getNamespaceURI(),
                namespace.getNamespacePrefix() + ":" + name);
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + namespace.getNamespacePrefix(),
                namespace.getNamespaceURI());
        return element;
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name, final String value) {
        setAttribute(namespaceOf(namespaceTag), element, name, value);
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name,
            final String value, final String defaultValue) {
        if (isWritten(value, defaultValue)) {
            addAttribute(namespaceTag, element, name, value);
        }
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name, final long value) {
        addAttribute(namespaceTag, element, name, Long.toString(value));
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name, final long value,
            final long defaultValue) {
        if (isWritten(value, defaultValue)) {
            addAttribute(namespaceTag, element, name, value);
        }
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name,
            final boolean value, final boolean defaultValue) {
        if (isWritten(value, defaultValue)) {
            addAttribute(namespaceTag, element, name, Boolean.toString(value));
        }
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name,
            final Calendar value) {
        addAttribute(namespaceTag, element, name, DateUtil.formatXML(value));
    }

    /** An attribute holding a G2S value type or enum: its facet or value is written. */
    protected void addAttribute(final String namespaceTag, final Element element, final String name,
            final Object value) {
        addAttribute(namespaceTag, element, name, toText(value));
    }

    protected void addAttribute(final String namespaceTag, final Element element, final String name,
            final Object value, final Object defaultValue) {
        if (isWritten(value, defaultValue)) {
            addAttribute(namespaceTag, element, name, value);
        }
    }

    /** An attribute {@code prefix:name} in a namespace that is not the schema's, declaring the prefix on the element. */
    protected void addAttribute(final Element element, final String prefix, final String namespaceUri,
            final String name, final String value) {
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, namespaceUri);
        element.setAttributeNS(namespaceUri, prefix + ":" + name, value);
    }

    private XPathUtils.Namespace namespaceOf(final String namespaceTag) {
        final XPathUtils.Namespace namespace = getSchemaVersion().getNamespace(namespaceTag);
        if (namespace == null) {
            throw new UberRuntimeException("Schema %s has no namespace tagged '%s'", getSchemaVersion(), namespaceTag);
        }
        return namespace;
    }

    private boolean isWritten(final Object value, final Object defaultValue) {
        return getSchemaVersion().isNice() || value == null || !value.equals(defaultValue);
    }

    private static void setAttribute(final XPathUtils.Namespace namespace, final Element element, final String name,
            final String value) {
        element.setAttributeNS(namespace.getNamespaceURI(), namespace.getNamespacePrefix() + ":" + name,
                (value == null) ? "" : value);
    }

    /** The XML text of a value: a calendar as xs:dateTime, an enum by its facet, an id by its value. */
    private static String toText(final Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Calendar) {
            return DateUtil.formatXML((Calendar) value);
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        for (final String getter : new String[] {"getFacet", "getValue"}) {
            try {
                final Method method = value.getClass().getMethod(getter);
                if (method.getParameterCount() == 0 && method.getReturnType() != Void.TYPE) {
                    return String.valueOf(method.invoke(value));
                }
            } catch (NoSuchMethodException e) {
                // try the next accessor
            } catch (ReflectiveOperationException e) {
                throw new UberRuntimeException(e, "Unable to read %s: %s", value, e.getMessage());
            }
        }
        return value.toString();
    }
}
