package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.G2sDenomId;

/**
 * The G2S ProgressiveLevelInfo data, as its attributes are read and written.
 */
public interface ProgressiveLevelInfo {

    /**
     * The G2S ProgressiveProgressiveRange data, as its attributes are read and written.
     */
    public interface ProgressiveProgressiveRange {
        /**
         * The outer ProgressiveLevelInfo declares no methods; it only groups this range type.
         */
        G2sDenomId getDenomId();
        int getNumberOfCredits();
        long getOdds();
    }
}
