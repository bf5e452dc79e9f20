package com.caldanix.gsa.g2s.datamodel.bindings.printer;


/**
 * The G2S G2sPrinterRegionProfile data, as its attributes are read and written.
 */
public interface G2sPrinterRegionProfile {
    /**
     * Getters only; this type puts no rule on the config text or the index.
     */
    String getConfig();
    int getIndex();
}
