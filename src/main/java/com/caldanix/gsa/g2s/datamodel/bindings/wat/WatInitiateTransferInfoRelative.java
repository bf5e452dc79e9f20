package com.caldanix.gsa.g2s.datamodel.bindings.wat;


/**
 * The G2S WatInitiateTransferInfoRelative data, as its attributes are read and written.
 */
public interface WatInitiateTransferInfoRelative extends WatInitiateTransferInfo {
    String getRelativeExpireDateTime();
    /**
     * Only this subtype carries expireCredits, and WatLogEntry reads it through an instanceof
     * check.
     */
    boolean isExpireCredits();
}
