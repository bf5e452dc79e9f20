package com.caldanix.gsa.g2s.datamodel.bindings;

import org.w3c.dom.Element;

/**
 * The G2S G2sLogStatus data: its attributes, as carried in G2S XML.
 */
public class G2sLogStatus {
    private long lastSequence;
    private int totalEntries;

    public long getLastSequence() {
        return this.lastSequence;
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sLogStatus fromElement(final Element element) {
        final G2sLogStatus result = new G2sLogStatus();
        // Absent or empty attributes read as 0. Text that is not a number throws
        // NumberFormatException.
        result.lastSequence = G2sXml.readLong(element, "lastSequence");
        result.totalEntries = G2sXml.readInt(element, "totalEntries");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Primitives are never null, so both attributes are always written, as 0 when unset.
        G2sXml.write(element, "lastSequence", this.lastSequence);
        G2sXml.write(element, "totalEntries", this.totalEntries);
    }
}
