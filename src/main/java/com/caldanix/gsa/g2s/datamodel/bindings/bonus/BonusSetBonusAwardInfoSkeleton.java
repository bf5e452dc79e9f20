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
 * Base for BonusSetBonusAwardInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class BonusSetBonusAwardInfoSkeleton implements BonusSetBonusAwardInfo {
    /**
     * Every field is private, and only transactionId is ever assigned here. Each other getter
     * therefore returns null, zero or false unless a subclass overrides it.
     */
    private boolean autoPlay;
    private G2sMeterValue bonusAwardAmount;
    private Calendar bonusDateTime;
    private long bonusId;
    private BonusModes bonusMode;
    private boolean cardOutEnd;
    private boolean cashOutEnd;
    private CreditType creditType;
    private boolean expireCredits;
    private Calendar expireDateTime;
    private String idNumber;
    private IdReaderType idReaderType;
    private IDRestriction idRestriction;
    private boolean lowCreditReject;
    private G2sMeterValue maxMultiWin;
    private long messageDuration;
    private G2sMeterValue minMultWin;
    private boolean multicast;
    private int numberOfGames;
    private boolean overrideEligibleTimer;
    private BonusPayMethod payMethod;
    private String playerId;
    private String relativeExpireDateTime;
    private String relativeStartTime;
    private String relativeStopTime;
    private Calendar startTime;
    private Calendar stopTime;
    private String textMessage;
    private int timeout;
    private TimeoutRule timeoutRule;
    private long transactionId;
    private G2sMeterValue wMAwardAmt;
    private WagerRestriction wagerRestriction;
    private int winMultiplier;

    /**
     * Only subclasses can build one. They cannot reach these private fields, so they supply values
     * by overriding the getters.
     */
    protected BonusSetBonusAwardInfoSkeleton() {
    }

    @Override
    public G2sMeterValue getBonusAwardAmount() {
        return this.bonusAwardAmount;
    }

    @Override
    public Calendar getBonusDateTime() {
        return this.bonusDateTime;
    }

    @Override
    public long getBonusId() {
        return this.bonusId;
    }

    @Override
    public BonusModes getBonusMode() {
        return this.bonusMode;
    }

    @Override
    public CreditType getCreditType() {
        return this.creditType;
    }

    @Override
    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    @Override
    public G2sMeterValue getMaxMultiWin() {
        return this.maxMultiWin;
    }

    @Override
    public long getMessageDuration() {
        return this.messageDuration;
    }

    @Override
    public G2sMeterValue getMinMultWin() {
        return this.minMultWin;
    }

    @Override
    public int getNumberOfGames() {
        return this.numberOfGames;
    }

    @Override
    public boolean getOverrideEligibleTimer() {
        return this.overrideEligibleTimer;
    }

    @Override
    public BonusPayMethod getPayMethod() {
        return this.payMethod;
    }

    @Override
    public String getPlayerId() {
        return this.playerId;
    }

    public String getRelativeExpireDateTime() {
        return this.relativeExpireDateTime;
    }

    public String getRelativeStartTime() {
        return this.relativeStartTime;
    }

    public String getRelativeStopTime() {
        return this.relativeStopTime;
    }

    @Override
    public Calendar getStartTime() {
        return this.startTime;
    }

    @Override
    public Calendar getStopTime() {
        return this.stopTime;
    }

    @Override
    public String getTextMessage() {
        return this.textMessage;
    }

    @Override
    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public TimeoutRule getTimeoutRule() {
        return this.timeoutRule;
    }

    @Override
    public long getTransactionId() {
        return this.transactionId;
    }

    @Override
    public G2sMeterValue getWMAwardAmt() {
        return this.wMAwardAmt;
    }

    @Override
    public WagerRestriction getWagerRestriction() {
        return this.wagerRestriction;
    }

    @Override
    public int getWinMultiplier() {
        return this.winMultiplier;
    }

    @Override
    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    @Override
    public boolean isCardOutEnd() {
        return this.cardOutEnd;
    }

    @Override
    public boolean isCashOutEnd() {
        return this.cashOutEnd;
    }

    @Override
    public boolean isExpireCredits() {
        return this.expireCredits;
    }

    @Override
    public boolean isLowCreditReject() {
        return this.lowCreditReject;
    }

    @Override
    public boolean isMulticast() {
        return this.multicast;
    }

    /**
     * This is the one mutator. getTransactionId returns the value set here unless a subclass
     * overrides the getter.
     */
    @Override
    public void setTransactionId(final long value) {
        this.transactionId = value;
    }
}
