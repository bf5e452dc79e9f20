package com.caldanix.gsa.g2s.datamodel.bindings.progressive;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import java.util.Calendar;

/**
 * The G2S ProgressiveHitInfo data, as its attributes are read and written.
 */
public interface ProgressiveHitInfo {
    /**
     * The combo is typed here, while getWinLevelCombo stays plain text.
     */
    G2sGameCombo getGameCombo();
    DeviceId getGamePlayDeviceId();
    /**
     * Calendar is mutable, so changing a returned value may change the hit itself.
     */
    Calendar getHitDateTime();
    int getLevelId();
    int getProgId();
    long getProgressiveLevelSequence();
    String getProgressiveLevelValueText();
    G2sMeterValue getProgressiveValueAmount();
    long getTransactionId();
    String getWinLevelCombo();
    int getWinLevelIndex();
}
