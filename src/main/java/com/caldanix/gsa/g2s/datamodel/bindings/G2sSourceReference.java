package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S G2sSourceReference data, as its attributes are read and written.
 */
public interface G2sSourceReference {
    /**
     * The source's amount by kind: cashable, non-cashable and promo.
     */
    G2sMeterValue getCashableAmount();
    G2sDeviceIdentifier getDevice();
    long getLogSequence();
    G2sMeterValue getNonCashableAmount();
    G2sMeterValue getPromoAmount();
    long getTransactionId();
}
