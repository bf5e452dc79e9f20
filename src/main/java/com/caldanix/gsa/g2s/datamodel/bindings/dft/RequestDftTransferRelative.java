package com.caldanix.gsa.g2s.datamodel.bindings.dft;


/**
 * The G2S RequestDftTransferRelative data, as its attributes are read and written.
 */
public interface RequestDftTransferRelative extends RequestDftTransfer {
    /**
     * Kept as text, unlike getExpireDateTime, which gives a Calendar.
     */
    String getRelativeExpireDateTime();
}
