package com.caldanix.gsa.g2s.datamodel.bindings;

import org.w3c.dom.Element;

/**
 * The G2S G2sSupportedNamespace data: its attributes, as carried in G2S XML.
 */
public class G2sSupportedNamespace {
    private String namespace;

    public String getNamespace() {
        return this.namespace;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sSupportedNamespace fromElement(final Element element) {
        final G2sSupportedNamespace result = new G2sSupportedNamespace();
        // Null when absent, and writeTo then leaves the attribute off. An empty value is kept and
        // written as empty.
        result.namespace = G2sXml.readString(element, "namespace");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "namespace", this.namespace);
    }
}
