package com.caldanix.gsa.g2s.datamodel.bindings.bonus;

import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.TimeoutRule;
import com.caldanix.gsa.g2s.core.enums.WagerRestriction;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * The G2S BonusSetBonusAwardInfo data, as its attributes are read and written.
 */
public interface BonusSetBonusAwardInfo {
    /**
     * Amounts are G2sMeterValue and times are Calendar. The relative forms of the start, stop and
     * expire times are strings, in BonusSetBonusAwardInfoRelative.
     */
    G2sMeterValue getBonusAwardAmount();
    Calendar getBonusDateTime();
    long getBonusId();
    BonusModes getBonusMode();
    CreditType getCreditType();
    Calendar getExpireDateTime();
    String getIdNumber();
    IdReaderType getIdReaderType();
    IDRestriction getIdRestriction();
    G2sMeterValue getMaxMultiWin();
    long getMessageDuration();
    G2sMeterValue getMinMultWin();
    int getNumberOfGames();
    boolean getOverrideEligibleTimer();
    BonusPayMethod getPayMethod();
    String getPlayerId();
    Calendar getStartTime();
    Calendar getStopTime();
    String getTextMessage();
    int getTimeout();
    TimeoutRule getTimeoutRule();
    long getTransactionId();
    G2sMeterValue getWMAwardAmt();
    WagerRestriction getWagerRestriction();
    int getWinMultiplier();
    boolean isAutoPlay();
    boolean isCardOutEnd();
    boolean isCashOutEnd();
    boolean isExpireCredits();
    boolean isLowCreditReject();
    boolean isMulticast();
    /**
     * This is the only setter: the transaction id can be assigned after the award info is built.
     * Every other attribute is read-only through this interface.
     */
    void setTransactionId(long value);
}
