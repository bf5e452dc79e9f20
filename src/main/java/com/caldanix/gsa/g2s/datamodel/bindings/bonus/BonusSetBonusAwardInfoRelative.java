package com.caldanix.gsa.g2s.datamodel.bindings.bonus;


/**
 * The G2S BonusSetBonusAwardInfoRelative data, as its attributes are read and written.
 */
public interface BonusSetBonusAwardInfoRelative extends BonusSetBonusAwardInfo {
    /**
     * These relative times are strings, unlike the Calendar times this interface inherits.
     */
    String getRelativeExpireDateTime();
    String getRelativeStartTime();
    String getRelativeStopTime();
}
