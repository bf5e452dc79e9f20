package com.caldanix.gsa.g2s.datamodel.bindings.printer;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S PrinterPrintRegionImpl data: its attributes, as carried in G2S XML.
 */
public class PrinterPrintRegionImpl implements PrinterPrintRegion {
    private String regionData;
    private int regionIndex;

    public PrinterPrintRegionImpl() {
    }

    /** The region of this index, holding this data. */
    public PrinterPrintRegionImpl(final int regionIndex, final String regionData) {
        // Takes the index first, then the data, though the attributes are read and written data
        // first; neither value is checked.
        this.regionIndex = regionIndex;
        this.regionData = regionData;
    }

    @Override
    public String getRegionData() {
        return this.regionData;
    }

    @Override
    public int getRegionIndex() {
        return this.regionIndex;
    }

    public void setRegionData(final String value) {
        this.regionData = value;
    }

    public void setRegionIndex(final int value) {
        this.regionIndex = value;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static PrinterPrintRegionImpl fromElement(final Element element) {
        // Fields are set directly, bypassing the setters; whatever G2sXml returns for a missing
        // attribute is kept as is.
        final PrinterPrintRegionImpl result = new PrinterPrintRegionImpl();
        result.regionData = G2sXml.readString(element, "regionData");
        result.regionIndex = G2sXml.readInt(element, "regionIndex");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Uses the attribute names fromElement reads, so the two must change together.
        G2sXml.write(element, "regionData", this.regionData);
        G2sXml.write(element, "regionIndex", this.regionIndex);
    }
}
