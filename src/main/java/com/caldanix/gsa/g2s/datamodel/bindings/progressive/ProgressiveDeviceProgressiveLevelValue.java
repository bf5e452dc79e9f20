package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S ProgressiveDeviceProgressiveLevelValue data, as its attributes are read and written.
 */
public interface ProgressiveDeviceProgressiveLevelValue {
    /**
     * ProgressiveDeviceGameLevelProfile.update takes only the sequence, the value text and the
     * amount from this type.
     */
    G2sMeterValue getBaseAmount();
    G2sMeterValue getIncrementPercentage();
    int getLevelId();
    int getProgressiveId();
    long getProgressiveLevelSequence();
    String getProgressiveLevelValueText();
    G2sMeterValue getProgressiveValueAmount();
}
