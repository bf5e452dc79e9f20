package com.caldanix.gsa.g2s.datamodel.bindings.printer;


/**
 * The G2S G2sPrinterTemplateProfile data, as its attributes are read and written.
 */
public interface G2sPrinterTemplateProfile {
    /**
     * Same shape as the region profile: a config text and its index.
     */
    String getConfig();
    int getIndex();
}
