package com.caldanix.gsa.g2s.datamodel.bindings.bonus;

import com.caldanix.gsa.g2s.core.enums.BonusException;
import com.caldanix.gsa.g2s.core.enums.BonusModes;
import com.caldanix.gsa.g2s.core.enums.BonusPayMethod;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import java.util.Calendar;

/**
 * Base for BonusCommitBonusInfo data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class BonusCommitBonusInfo {
    /**
     * No field is assigned in this class, so each getter gives its Java default (null for objects,
     * 0 for numbers, false for expireCredits) unless a subclass overrides it.
     */
    private G2sMeterValue amountWagered;
    private G2sMeterValue bonusAwardAmount;
    private Calendar bonusDateTime;
    private G2SBonusException bonusException;
    private int bonusGamesPaid;
    private int bonusGamesPlayed;
    private long bonusId;
    private BonusModes bonusMode;
    private G2sMeterValue bonusPaidAmount;
    private CreditType creditType;
    private boolean expireCredits;
    private Calendar expireDateTime;
    /**
     * A separate field and enum from bonusException. BonusLogEntry.update copies both.
     */
    private BonusException iGTBonusException;
    private String idNumber;
    private IdReaderType idReaderType;
    private IDRestriction idRestriction;
    private BonusPayMethod payMethod;
    private String playerId;
    private long transactionId;

    /**
     * Protected: only a subclass can make one.
     */
    protected BonusCommitBonusInfo() {
    }

    public G2sMeterValue getAmountWagered() {
        return this.amountWagered;
    }

    public G2sMeterValue getBonusAwardAmount() {
        return this.bonusAwardAmount;
    }

    public Calendar getBonusDateTime() {
        return this.bonusDateTime;
    }

    public G2SBonusException getBonusException() {
        return this.bonusException;
    }

    public int getBonusGamesPaid() {
        return this.bonusGamesPaid;
    }

    public int getBonusGamesPlayed() {
        return this.bonusGamesPlayed;
    }

    public long getBonusId() {
        return this.bonusId;
    }

    public BonusModes getBonusMode() {
        return this.bonusMode;
    }

    public G2sMeterValue getBonusPaidAmount() {
        return this.bonusPaidAmount;
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public Calendar getExpireDateTime() {
        return this.expireDateTime;
    }

    public BonusException getIGTBonusException() {
        return this.iGTBonusException;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    /**
     * Null by default. BonusLogEntry wraps it with Optional.ofNullable, so a null here becomes an
     * empty committed pay method.
     */
    public BonusPayMethod getPayMethod() {
        return this.payMethod;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * 0 unless overridden.
     */
    public long getTransactionId() {
        return this.transactionId;
    }

    public boolean isExpireCredits() {
        return this.expireCredits;
    }
}
