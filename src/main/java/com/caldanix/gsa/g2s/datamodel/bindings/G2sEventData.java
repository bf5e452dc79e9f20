package com.caldanix.gsa.g2s.datamodel.bindings;

import org.w3c.dom.Element;

/**
 * The G2S G2sEventData data: its attributes, as carried in G2S XML.
 */
public class G2sEventData {
    /**
     * Both stay null until read, so a new instance writes nothing.
     */
    private String eventCode;
    private String eventText;

    public String getEventCode() {
        return this.eventCode;
    }

    public String getEventText() {
        return this.eventText;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sEventData fromElement(final Element element) {
        final G2sEventData result = new G2sEventData();
        // An absent attribute leaves its field null, and writeTo then leaves it off again. An
        // empty one is kept as empty and written back.
        result.eventCode = G2sXml.readString(element, "eventCode");
        result.eventText = G2sXml.readString(element, "eventText");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "eventCode", this.eventCode);
        G2sXml.write(element, "eventText", this.eventText);
    }
}
