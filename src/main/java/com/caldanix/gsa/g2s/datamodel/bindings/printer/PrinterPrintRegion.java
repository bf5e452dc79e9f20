package com.caldanix.gsa.g2s.datamodel.bindings.printer;


/**
 * The G2S PrinterPrintRegion data, as its attributes are read and written.
 */
public interface PrinterPrintRegion {
    /**
     * Getters only; this type puts no rule on the index or the data.
     */
    String getRegionData();
    int getRegionIndex();
}
