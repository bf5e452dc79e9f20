package com.caldanix.gsa.g2s.datamodel.bindings.spc;

import com.caldanix.gsa.g2s.core.enums.SpcState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameCombo;
import java.util.Calendar;

/**
 * The G2S SpcLevelResetEntry data, as its attributes are read and written.
 */
public interface SpcLevelResetEntry {
    G2sGameCombo getGameCombo();
    DeviceId getGamePlayId();
    G2sMeterValue getHitAmount();
    int getLevelId();
    G2sMeterValue getOverflowAmount();
    G2sMeterValue getPaidAmount();
    Calendar getSpcDateTime();
    SpcState getSpcState();
    G2sMeterValue getStartupAmount();
    G2sMeterValue getTotalAdjustAmount();
    G2sMeterValue getTotalContribAmount();
    G2sMeterValue getTotalHitAmount();
    G2sMeterValue getTotalPaidAmount();
    G2sMeterValue getTotalStartupAmount();
    /**
     * SpcLogEntry takes this as its own transaction id and copies only getLevelId and getSpcState
     * besides; none of the amounts here reach the log entry.
     */
    long getTransactionId();
    String getWinLevelCombo();
    int getWinLevelIndex();
}
