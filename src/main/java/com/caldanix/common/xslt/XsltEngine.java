package com.caldanix.common.xslt;

import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Compiles XSLT stylesheets once, under a key, and applies them to XML documents.
 */
public class XsltEngine {

    private final TransformerFactory factory;

    private final Map<String, Templates> stylesheets = new ConcurrentHashMap<>();

    public XsltEngine() {
        this.factory = TransformerFactory.newInstance();
        try {
            this.factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (final TransformerException ignored) {
            // the factory works without it
        }
    }

    /**
     * Compiles the stylesheet and stores it under the key, replacing any earlier one.
     *
     * @param systemId where the stylesheet came from, used to resolve its relative references
     */
    public void register(final String key, final Reader stylesheet, final String systemId) throws TransformerException {
        this.stylesheets.put(key, this.factory.newTemplates(new StreamSource(stylesheet, systemId)));
    }

    /**
     * Applies the stylesheet stored under the key to the XML and returns the result document.
     *
     * @param title names the transformation in error messages
     * @param systemId where the XML came from
     * @param parameters stylesheet parameters by name (may be null)
     * @throws TransformerException when no stylesheet is stored under the key or the transformation fails
     */
    public Document transform(final String title, final String key, final Reader xml, final String systemId,
            final Map<String, Object> parameters) throws TransformerException {
        final Templates templates = this.stylesheets.get(key);
        if (templates == null) {
            throw new TransformerException("No stylesheet is registered under '" + key + "' for " + title);
        }
        final Transformer transformer = templates.newTransformer();
        if (parameters != null) {
            parameters.forEach(transformer::setParameter);
        }
        final DOMResult result = new DOMResult(newDocument());
        try {
            transformer.transform(new StreamSource(xml, systemId), result);
        } catch (final TransformerException e) {
            throw new TransformerException("The transformation " + title + " failed: " + e.getMessage(), e);
        }
        return (Document) result.getNode();
    }

    private static Document newDocument() throws TransformerException {
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            return dbf.newDocumentBuilder().newDocument();
        } catch (final ParserConfigurationException e) {
            throw new TransformerException(e);
        }
    }
}
