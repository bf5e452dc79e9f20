package com.caldanix.gsa.g2s.datamodel.bindings.mystery;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S MysteryDeviceLevelValue data, as its attributes are read and written.
 */
public interface MysteryDeviceLevelValue {
    int getLevelId();
    String getLevelName();
    /**
     * An int, while MysteryLogEntry holds mysteryId as a long.
     */
    int getMysteryId();
    G2sMeterValue getMysteryValueAmt();
    long getMysteryValueSequence();
    String getMysteryValueText();
}
