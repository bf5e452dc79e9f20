package com.caldanix.gsa.g2s.datamodel.bindings.hardware;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S HardwareProperty data: its attributes, as carried in G2S XML.
 */
public class HardwareProperty {
    /**
     * Assigned only by fromElement; a property made with new has a null name.
     */
    private String propertyName;

    public String getPropertyName() {
        return this.propertyName;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static HardwareProperty fromElement(final Element element) {
        final HardwareProperty result = new HardwareProperty();
        result.propertyName = G2sXml.readString(element, "propertyName");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // The sole attribute; fromElement reads it back under the same name.
        G2sXml.write(element, "propertyName", this.propertyName);
    }
}
